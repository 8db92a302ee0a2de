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

/**
 * Shows one referral's user, card type, status and image.
 */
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
            // The status text is colored from data.getColor(). Color.parseColor throws
            // IllegalArgumentException if it cannot parse the string.
            status.setTextColor(Color.parseColor(data.getColor()));

            // Skipped for a null or empty URL, so the image keeps whatever it held before.
            if (!TextUtils.isEmpty(data.getImage())) {
                CacheManager.getInstance().getPicasso()
                        .load(data.getImage())
                        .into(image);
            }
        }
    }

}
