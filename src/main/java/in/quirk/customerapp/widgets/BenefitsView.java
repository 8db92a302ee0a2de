/*
 * Card that shows one Benefits item. setData passes the image to ImageUtils.loadImage, the title
 * to ViewUtils.setTextOrHide and the rating to ViewUtils.setRating, so each child is filled by its
 * own helper.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import in.quirk.customerapp.models.Benefits;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.base.Bindable;

public class BenefitsView extends FrameLayout
        implements Bindable<Benefits> {

    public ImageView image;
    public TextView title;
    public RatingBar rating;

    public BenefitsView(Context context) {
        super(context);
    }

    public BenefitsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BenefitsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call rewrites the image, title and rating together from the one item it is given.
     */
    @Override
    public void setData(Benefits benefits) {
        // A null item rewrites nothing, so a reused card keeps the previous benefit's content.
        if (benefits != null) {
            ImageUtils.loadImage(image, benefits.image);
            ViewUtils.setTextOrHide(title, benefits.title);
            ViewUtils.setRating(rating, benefits.rating);
        }
    }
}
