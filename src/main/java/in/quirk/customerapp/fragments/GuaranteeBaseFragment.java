/*
 * Builds the guarantee screen's text. A fixed list of refund terms becomes rows in a container, a
 * closing row embeds tappable email and phone links in a template, and an FAQ line carries a
 * tappable link. setupText must run only after termsContainer and guaranteeFaq are bound to views,
 * because it writes into both without null checks; the subclass calls it from its view-binding
 * step. Each link is a ClickableSpan that logs a click event before it acts, and onResume sets the
 * screen title.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.widgets.customfonts.CustomFontTextView;

import java.util.ArrayList;

@LayoutRef(layoutName = "guarantee")
public class GuaranteeBaseFragment extends BaseFragment {
    /**
     * Holds the FAQ line, which setupText fills with a template expansion containing one link.
     */
    CustomFontTextView guaranteeFaq;
    CustomFontTextView termsContactText;
    /**
     * Receives one inflated row per term plus the contact row, and is emptied at the start of each
     * setupText.
     */
    LinearLayout termsContainer;
    /**
     * Filled by initTerms; the order of entries here is the order of the rows on screen.
     */
    ArrayList<String> terms = new ArrayList<>();

    private void initTerms() {
        // Clearing first keeps the list at five entries when setupText runs again after the view
        // is recreated, instead of growing by five each time.
        terms.clear();
        terms.add("The cardholder must have held the card for a period of 12 or more months without interruption.");
        terms.add("The amount of refund will depend on the savings made in comparison to the investment on the card.");
        terms.add("Refunds are applicable on transactions up to the first 18 months only. Eg:If the cardholder keeps the card two years and doesn’t use it once, they’ll get back the first 18 months amount calculated as per the T&amp;C.");
        terms.add("You can request for a refund even after 18 months.");
        terms.add("Accidental non-renewal will not be treated as an interruption. i.e. " +
                "if your card doesn’t renew on the first attempt, but is successfully renewed within 7 days, " +
                "it will not be counted as an interruption. This is applicable for both Credit Card and Paytm renewals.");
    }

    public void setupText() {
        initTerms();
        // The span runs from 0 to the string's length, so every character of the address is
        // tappable.
        SpannableString emailSpannable = new SpannableString(getString(R.string.care_email));
        emailSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.newEvent().
                        withEventClass(getFragmentClass()).fromSourceClass(getFragmentClass()).withEventName("click").send();
                try {

                    // ACTION_SEND with text/plain and EXTRA_EMAIL as a one-element array lets mail
                    // apps prefill the recipient, and the chooser lets the user pick which app
                    // handles it.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/plain");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.care_email)});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    startActivity(Intent.createChooser(email, "Send email via"));
                } catch (ActivityNotFoundException ex) {
                    // If no app can take the intent, the exception is caught and a short toast is
                    // shown instead of a crash.
                    Toast.makeText(getContext(), "Email Application not found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link look so the span is drawn dark_sky_blue and
                // underlined, whatever the TextView's own text color.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                ds.setUnderlineText(true);
            }
        }, 0, emailSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString phoneSpannable = new SpannableString("+91-5550000000");
        phoneSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.newEvent().
                        withEventClass(getFragmentClass()).fromSourceClass(getFragmentClass()).withEventName("click").send();
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                    phoneIntent.setData(Uri.parse("tel:+91-5550000000"));
                    startActivity(phoneIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "Dialer Application not found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                ds.setUnderlineText(true);
            }
        }, 0, phoneSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Removing the old rows first keeps repeated setupText calls from stacking duplicate rows
        // under the earlier ones.
        termsContainer.removeAllViews();
        for (int i = 0; i < terms.size(); i++) {
            View termView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_referral_terms, null
                    , false);
            TextView tv = termView.findViewById(R.id.tvTerm);
            tv.setText(terms.get(i));
            termsContainer.addView(termView);
        }

        // The contact row reuses the term row layout so it matches the list; with five terms it
        // becomes the sixth row.
        View termView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_referral_terms, null, false);
        TextView tv = termView.findViewById(R.id.tvTerm);
        // expandTemplate puts the email span in place of ^1 and the phone span in place of ^2
        // inside tc_contact, and the spans stay intact in the result.
        tv.setText(TextUtils.expandTemplate(getText(R.string.tc_contact), emailSpannable, phoneSpannable));
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and the links would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        termsContainer.addView(termView);


        SpannableString faqLink = new SpannableString(getString(R.string.faq_link));
        faqLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.newEvent().
                        withEventClass(getFragmentClass()).fromSourceClass(getFragmentClass()).withEventName("click").send();
                FragmentNavigator.showFaq(getActivity(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                ds.setUnderlineText(true);
            }
        }, 0, faqLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link appears only where faq_guarantee holds a ^1 placeholder; text around it is kept
        // as written.
        guaranteeFaq.setText(TextUtils.expandTemplate(getText(R.string.faq_guarantee), faqLink));
        guaranteeFaq.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when the user returns from a screen that
        // changed it.
        setTitle("Acme Guarantee");
    }
}
