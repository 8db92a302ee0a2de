/*
 * Supplies the actions behind the contact screen's cards: dialing a support number, composing a
 * support email, and opening two office locations in a maps app. Each action first logs an
 * analytics event named after the fragment class. Each then starts an activity, and shows a short
 * toast if ActivityNotFoundException is thrown. The view fields are bound from outside before
 * these methods are called; onResume sets the screen title.
 */
package in.quirk.customerapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.utils.ImageUtils;

import java.util.Locale;

@LayoutRef(layoutName = "get_in_touch")
public class GetInTouchFragmentBase extends BaseFragment {
    ImageView phoneIcon;
    ImageView messageIcon;
    ImageView locationIcon;

    View phoneCard;
    View mailCard;
    View registeredLocationCard;
    View mumbaiLocationCard;
    View bangaloreLocationCard;
    ImageView headerImage;

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Get In Touch");
    }

    public void loadHeaderImage() {
        // headerImage must already be bound when this runs.
        ImageUtils.setImageResourceSafely(headerImage, R.drawable.header_image_getintouch, getContext());
    }

    public void callSupport() {
        // The event class and name come from getFragmentClass, so every action on this screen logs
        // the same event name.
        AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
        Intent intent = null;
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
            intent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:+91-5550000000"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Dialer Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    public void emailSupport() {
        AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
        Intent intent = null;
        try {
            // EXTRA_EMAIL takes a String array of recipients; the chooser lets the user pick the
            // sending app.
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_EMAIL, new String[]{"care@company.example"})
                    .putExtra(Intent.EXTRA_SUBJECT, "Subject");
            startActivity(Intent.createChooser(intent, "Send email via"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Email Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    public void openMumbaiMap() {
        AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
        try {
            Float lat = 19.067722f;
            Float lng = 72.83334f;
            String label = "ExampleCorp";

            // Locale.ENGLISH keeps a dot as the decimal separator; under a locale that uses
            // commas, %f would break the geo URI. %f prints six decimals, and q= passes the label
            // as the search query.
            String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%s", lat, lng, label);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Pinning the intent to one activity of one maps app means that if that app or
            // activity is absent, startActivity throws and the toast appears instead of another
            // app being offered.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

            startActivity(intent);


        } catch (ActivityNotFoundException ex) {
            // Reached when the pinned maps activity cannot be resolved.
            Toast.makeText(getContext(), "Map Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    public void openBangaloreMap() {
        AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
        try {
            // Same flow as openMumbaiMap with different coordinates; the two methods differ only
            // in these values.
            Float lat = 12.935129f;
            Float lng = 77.60942f;
            String label = "ExampleCorp";

            String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%s", lat, lng, label);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

            startActivity(intent);


        } catch (ActivityNotFoundException ex) {
            // Reached when the pinned maps activity cannot be resolved.
            Toast.makeText(getContext(), "Map Application not found", Toast.LENGTH_SHORT).show();
        }
    }
}
