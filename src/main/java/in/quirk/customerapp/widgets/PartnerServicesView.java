/*
 * Card for a partner listed by its services. setData writes the title and image, hides the rating,
 * and builds two summary strings: one from the outlets and one from the service titles. Both
 * strings go through ViewUtils.setTextOrHide, and each branch rewrites its field so a recycled
 * card keeps nothing of the partner it showed before. A null partner leaves the card untouched.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.quirk.customerapp.models.Partner;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.base.Bindable;

public class PartnerServicesView extends FrameLayout
        implements Bindable<Partner> {

    ImageView image;
    TextView title;
    TextView neighbourhood;
    TextView services;
    TextView rating;

    public PartnerServicesView(Context context) {
        super(context);
    }

    public PartnerServicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartnerServicesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(Partner partner) {
        if (partner != null) {
            ViewUtils.setTextOrHide(title, partner.title);
            ImageUtils.loadImage(image, partner.img);
            // This card hides the rating for every non-null partner, whatever the partner holds.
            rating.setVisibility(GONE);

            // The neighbourhood is set only when outlets exist; otherwise it is emptied, as a
            // recycled card holds an earlier partner's text.
            if (partner.getOutlets() != null && partner.getOutlets().size() > 0) {
                // Only the first outlet's neighbourhood is named; the rest add only a count. With
                // three outlets whose first is in N, the text reads "N, +2 More", and with one
                // outlet it is just "N".
                String outletNeighbourhood = partner.getOutlets().get(0).neighbourhood_name;
                if (partner.outlets.size() > 1) {
                    outletNeighbourhood += ", +" + String.valueOf(partner.outlets.size() - 1) + " More";
                }
                ViewUtils.setTextOrHide(this.neighbourhood, outletNeighbourhood);
            } else {
                this.neighbourhood.setText("");
            }

            String partnerServices = "";

            if(partner.services != null && partner.services.size() > 0) {

                // Services A, B, C, D give "A, B, C..." and exactly three give "A, B, C". Services
                // A, B give "A, B".
                int serviceSize = partner.services.size();

                // List at most three services
                for (int i = 0; i < serviceSize && i < 3; i++) {
                    // Each title is followed by ", ", so once the loop has run the last two
                    // characters are a separator, which both branches below cut off.
                    partnerServices = partnerServices.concat(partner.services.get(i).title).concat(", ");
                }
                if( serviceSize > 3) {
                    partnerServices = partnerServices.substring(0, partnerServices.length() - 2).concat("...");
                }
                else {
                    partnerServices = partnerServices.substring(0, partnerServices.length() - 2);
                }
            }
            else {
                // With no services the view is hidden, and the empty string is still passed on
                // below.
                services.setVisibility(GONE);
            }
            ViewUtils.setTextOrHide(this.services, partnerServices);
        }
    }
}
