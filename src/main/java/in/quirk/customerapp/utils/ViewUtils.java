/*
 * View visibility helpers. The text setters hide a view when the text is empty, a rating bar shows
 * only for positive ratings, and a content view is swapped with an EmptyView depending on whether
 * data is present. Colour parsing falls back to a given value.
 */
package in.quirk.customerapp.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.widgets.EmptyView;

public class ViewUtils {

    // Show the text on given TextView, or hide that view if the text is empty
    public static void setTextOrHide(TextView textView, CharSequence text) {
        setTextOrHideView(textView, textView, text, true);
    }

    /**
     * Non-empty text is set but visibility is not touched. A container hidden by an earlier call
     * stays hidden until the caller makes it visible again.
     */
    public static void setTextOrHideView(TextView textView, View viewContainer, CharSequence text, boolean setGone) {
        if (TextUtils.isEmpty(text)) {
            if (setGone) {
                viewContainer.setVisibility(View.GONE);
            } else {
                viewContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            textView.setText(text);
        }
    }

    public static void setRating(RatingBar ratingBar, float rating) {
        // Zero and negative ratings hide the bar, so 0 hides it and 0.5 shows it.
        if (rating <= 0) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(rating);
        }
    }

    /**
     * Returns true when data is non-null. Only null counts as missing, so an empty list still
     * shows the content view.
     */
    public static boolean showDataOrEmpty(View view, EmptyView emptyView, Object data) {
        boolean isDataAvailable = true;
        if (data == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                EmptyViewUtils.showCustomError(emptyView, R.drawable.ic_error_generic_vector, "NO DATA FOUND",
                        "Sorry we are not able to fetch any Data", null, null);
            }
            isDataAvailable = false;
        } else {
            if (emptyView != null) {
                EmptyViewUtils.hideEmptyView(emptyView);
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            isDataAvailable = true;
        }
        return isDataAvailable;
    }

    /**
     * The colour a string such as "#RRGGBB" names, or fallback when the string is missing or names
     * no colour.
     */
    public static int parseColor(String color, int fallback) {
        // Null and empty strings go straight to the fallback. Color.parseColor throws
        // IllegalArgumentException for text it cannot read, such as "#12", which also returns the
        // fallback.
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
