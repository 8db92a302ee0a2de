/*
 * Card for a partner listed by its cuisines. setData writes the title and image, then fills the
 * rating, neighbourhood and cuisines from the partner's outlets and cuisine list. Only the first
 * outlet supplies the rating and the neighbourhood text; the other outlets add only a count. A
 * null partner leaves every field as it was.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.quirk.customerapp.models.Cuisines;
import in.quirk.customerapp.models.Partner;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.base.Bindable;

public class PartnerView extends FrameLayout
        implements Bindable<Partner> {

    ImageView image;
    TextView title;
    TextView outletNeighbourhood;
    TextView cuisines;
    TextView rating;

    public PartnerView(Context context) {
        super(context);
    }

    public PartnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(Partner partner) {
        if (partner != null) {

            ViewUtils.setTextOrHide(title, partner.title);
            ImageUtils.loadImage(image, partner.img);

            // Rating, neighbourhood and cuisines are set only when there is at least one outlet.
            // Otherwise the rating is hidden and the other fields are emptied, as a recycled card
            // holds an earlier partner's text.
            if(partner.getOutlets() != null && partner.getOutlets().size() > 0) {

                String rating = partner.getOutlets().get(0).zomato_rating;
                // Made visible again because the no-outlet branch hides it, and a recycled card
                // may arrive hidden.
                this.rating.setVisibility(VISIBLE);
                ViewUtils.setTextOrHide(this.rating, rating);

                String outletNeighbourhood = partner.getOutlets().get(0).neighbourhood_name;
                if(partner.outlets.size() > 1) {
                    // Three outlets with the first in N give "N, +2 More"; a single outlet gives
                    // just "N".
                    outletNeighbourhood += ", +" + String.valueOf(partner.outlets.size() - 1) + " More";
                }
                ViewUtils.setTextOrHide(this.outletNeighbourhood, outletNeighbourhood);

                String cuisines = "";

                for (Cuisines cuisinesModel : partner.cuisines) {
                    // Cuisines A and B build "A, B, ", which the trim below turns into "A, B". An
                    // empty list stays "" and skips the trim.
                    cuisines = cuisines.concat(cuisinesModel.title).concat(", ");
                }

                // Drop the trailing ", " separator
                if (cuisines.length() >= 2) {
                    cuisines = cuisines.substring(0, cuisines.length() - 2);
                }

                ViewUtils.setTextOrHide(this.cuisines, cuisines);
            }else {
                this.rating.setVisibility(GONE);
                this.outletNeighbourhood.setText("");
                this.cuisines.setText("");
            }
        }
    }
}
