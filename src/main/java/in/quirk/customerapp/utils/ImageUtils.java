/*
 * Image helpers. Picasso loads URLs into ImageViews with a placeholder and no fade. The background
 * and image resource setters log any failure to Crashlytics through LogUtils instead of throwing.
 */
package in.quirk.customerapp.utils;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.quirk.customerapp.R;

public class ImageUtils {


    /**
     * A null view or empty URL loads nothing and leaves the view as it was. fit() waits until the
     * view is measured and resizes the image to its bounds.
     */
    public static void loadImage(ImageView view, String imageUrl) {
        if (view != null && !TextUtils.isEmpty(imageUrl)) {
            Picasso.with(view.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .noFade()
                    .fit()
                    .into(view);
        }
    }

    /**
     * Same chain as loadImage without the final fit() call.
     */
    public static void loadImageNoFade(ImageView view, String imageUrl) {
        if (view != null && !TextUtils.isEmpty(imageUrl)) {
            Picasso.with(view.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .noFade()
                    .into(view);
        }
    }

    public static void setBackgroundSafely(View view, int resId, Context context) {
        try {
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(ContextCompat.getDrawable(context, resId));
            } else {
                view.setBackgroundDrawable(ContextCompat.getDrawable(context, resId));
            }
        } catch (Throwable throwable) {
            LogUtils.logException(throwable);
        }
    }

    public static void setImageResourceSafely(ImageView imageView, int resId, Context context) {
        try {
            // Catches any Throwable, including an out-of-memory error while decoding a large
            // drawable, and only logs it.
            imageView.setImageResource(resId);
        } catch (Throwable throwable) {
            LogUtils.logException(throwable);
        }
    }

}
