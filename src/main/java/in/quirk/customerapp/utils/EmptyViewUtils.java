/*
 * Helpers that switch an EmptyView between loading, hidden and message states, and that do nothing
 * when the view is null. showErrorState maps a numeric code to a fixed image, title and message.
 * Only the two cases using the network-failure image get action text and the retry click listener.
 */
package in.quirk.customerapp.utils;

import android.view.View;

import in.quirk.customerapp.R;
import in.quirk.customerapp.widgets.EmptyView;

public class EmptyViewUtils {

    public static void showProgress(EmptyView emptyView) {
        if (emptyView != null) {
            emptyView.showLoading();
        }
    }

    public static void hideEmptyView(EmptyView emptyView) {
        if (emptyView != null) {
            emptyView.hide();
        }
    }

    public static void showErrorState(EmptyView emptyView, int errorCode, View.OnClickListener clickListener) {
        if (emptyView != null) {
            // Code 0 shows the loading state instead of an error.
            if (errorCode == 0) {
                emptyView.showLoading();
            } else {
                // A code other than the five listed, such as 500, shows the generic message. The
                // click listener is dropped in every case except 65535 and 65534, so only those
                // two can be retried by tapping.
                switch (errorCode) {
                    case 600:
                        emptyView.showContent(R.drawable.ic_error_generic_inset, null, "Card not Active", "Sorry, your card has not been activated yet.", null);
                        break;
                    case 555:
                        emptyView.showContent(R.drawable.ic_error_generic_inset, null, "Offer Expired", "Sorry, the offer you are looking for has expired.", null);
                        break;
                    case 65535:
                        emptyView.showContent(R.drawable.ic_error_network_failure_inset, "Tap the icon to retry", "No Internet!", "Uh oh! Looks like you’re not connected to the internet, please check your network settings and try again", clickListener);
                        break;
                    case 64000:
                        emptyView.showContent(R.drawable.ic_error_generic_inset, null, "No Data Found!",
                                "Sorry, we couldn't find any data now. Please try again in some time.", null);
                        break;
                    case 65534:
                        emptyView.showContent(R.drawable.ic_error_network_failure_inset,
                                "Tap the icon to retry", "Bad Internet!", "Uh oh! Looks like there's a problem with the internet connection. Please check your connection and try again", clickListener);
                        break;
                    default:
                        emptyView.showContent(R.drawable.ic_error_generic_inset, null, "Something Went Wrong!",
                                "Sorry, we did something bad and have made a note to fix it. Please try again in some time.", null);
                        break;
                }
            }
        }
    }

    /**
     * The argument order differs from EmptyView.showContent. actionMessage goes second, before
     * title and subtitle, so keep that order when adding calls.
     */
    public static void showCustomError(EmptyView emptyView, int errorImage, CharSequence title,
                                       CharSequence subtitle, CharSequence actionMessage, View.OnClickListener clickListener) {
        if (emptyView != null) {
            emptyView.showContent(errorImage, actionMessage, title, subtitle, clickListener);
        }
    }
}
