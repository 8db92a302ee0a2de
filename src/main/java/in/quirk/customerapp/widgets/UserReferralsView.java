/*
 * Row for one referral. setData writes the name, card type and status through
 * ViewUtils.setTextOrHide, colours the status from the item, and loads the referral's image with
 * the Picasso instance held by CacheManager. A null item leaves the row unchanged.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.quirk.customerapp.models.UserReferrals;
import in.quirk.customerapp.utils.CacheManager;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.base.Bindable;

public class UserReferralsView extends RelativeLayout implements Bindable<UserReferrals> {
    TextView userName;
    TextView cardType;
    TextView status;
    ImageView image;

    public UserReferralsView(Context context) {
        super(context);
    }

    public UserReferralsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserReferralsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(UserReferrals data) {
        if (data != null) {

            ViewUtils.setTextOrHide(userName, data.getUser_name());
            ViewUtils.setTextOrHide(cardType, data.getCard_type());
            ViewUtils.setTextOrHide(status, data.getStatus());
            // The status text is colored from data.getColor(), grey when that is missing or no
            // colour.
            status.setTextColor(ViewUtils.parseColor(data.getColor(), Color.GRAY));

            if (!TextUtils.isEmpty(data.getImage())) {
                // Picasso loads in the background and ties the request to this ImageView, so a
                // later load or cancel for the same view supersedes it.
                CacheManager.getInstance().getPicasso()
                        .load(data.getImage())
                        .into(image);
            } else {
                // A reused row drops the picture of the referral it showed before.
                CacheManager.getInstance().getPicasso().cancelRequest(image);
                image.setImageDrawable(null);
            }
        }
    }

}
