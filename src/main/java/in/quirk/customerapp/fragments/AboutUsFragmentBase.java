/*
 * Builds the About Us body text with two tappable links: a support address that opens an email
 * chooser, and a phone number that opens the dialer. Each link is a ClickableSpan over its whole
 * string. A tap logs an analytics event named after the fragment class. When no app can take the
 * intent, it falls back to a short toast. setupContent expects the view fields to be bound already
 * and also sets the header image; onResume sets the screen title.
 */
package in.quirk.customerapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.widgets.customfonts.CustomFontTextView;

@SuppressWarnings({"unused", "UnusedReturnValue"})
@LayoutRef(layoutName = "about_us")
public class AboutUsFragmentBase extends BaseFragment {
    CustomFontTextView descriptionOne;
    CustomFontTextView descriptionTwo;
    CustomFontTextView descriptionThree;
    CustomFontTextView companyOverview;
    ImageView backgroundImage;

    // Precondition: the views are already bound, since descriptionThree is used here without a
    // null check.
    public void setupContent() {
        ImageUtils.setImageResourceSafely(backgroundImage, R.drawable.header_about_us, getContext());
        SpannableString spannableSupportUrl = new SpannableString(getString(R.string.supportUrl));
        spannableSupportUrl.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
                Intent intent = null;
                try {
                    // ACTION_SEND with text/plain, and EXTRA_EMAIL given as a String array as that
                    // extra expects; the chooser lets the user pick which app sends.
                    intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_EMAIL, new String[]{"hello@company.example"})
                            .putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    startActivity(Intent.createChooser(intent, "Send email via"));
                } catch (ActivityNotFoundException e) {
                    // Reached when startActivity throws ActivityNotFoundException because no
                    // activity matches the intent.
                    Toast.makeText(getContext(), "Email Application not found", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link color with a fixed color resource and keeps the
                // underline; the color is read through getContext() each time the text is drawn.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                ds.setUnderlineText(true);
            }
        }, 0, spannableSupportUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spannableNumber = new SpannableString("+91-5550000000");
        spannableNumber.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
                Intent intent = null;
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but places no call
                    // itself.
                    intent = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:+91-5550000000"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "Dialer Application not found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                ds.setUnderlineText(true);

            }
        }, 0, spannableNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // expandTemplate replaces ^1 with the support span and ^2 with the number span inside the
        // about_us string and keeps their spans. For example, a template "Write to ^1 or call ^2"
        // would show both links inline.
        descriptionThree.setText(TextUtils.expandTemplate(getText(R.string.about_us), spannableSupportUrl, spannableNumber));
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans.
        descriptionThree.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("About Us");
    }
}
