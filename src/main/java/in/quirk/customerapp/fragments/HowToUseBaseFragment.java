/*
 * Renders the how-to-use paragraph from the HowToUseMore string, with a "Click Here" link that
 * logs a navigate event and opens the FAQ screen. setupText needs howToUseText to be bound first,
 * and onResume sets the title.
 */
package in.quirk.customerapp.fragments;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.fragments.faq.FaqListFragment;
import in.quirk.customerapp.widgets.customfonts.CustomFontTextView;

@LayoutRef(layoutName = "how_to_use")
public class HowToUseBaseFragment extends BaseFragment {

    CustomFontTextView howToUseText;

    public void setupText() {
        // The span covers all ten characters of "Click Here", from 0 to the length.
        SpannableString faqLink = new SpannableString(("Click Here"));
        faqLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.newEvent().
                        withEventClass(getFragmentClass()).withDestination(FaqListFragment.class)
                        .fromSourceClass(getFragmentClass()).withEventName("navigate").send();
                FragmentNavigator.showFaq(getActivity(), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                ds.setUnderlineText(true);
            }
        }, 0, faqLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // expandTemplate puts the link in place of ^1 in HowToUseMore, and LinkMovementMethod on
        // the next line makes the link respond to taps.
        howToUseText.setText(TextUtils.expandTemplate(getText(R.string.HowToUseMore), faqLink));
        howToUseText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning to this screen restores its title.
        setTitle("How to Use");
    }
}
