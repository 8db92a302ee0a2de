/*
 * Shows a referral screen with two modes, chosen by login state each time refresh runs. When the
 * user is logged in, loadReferral fetches the user's Referral in the background. On a status 200
 * reply it stores the code in AppPreferences and calls showReferralDetails, which fills the
 * description, the share texts, a coloured timeline with its legend, a two-column grid of referred
 * users and a list of terms. When logged out, showShareMode shows generic share text instead. The
 * view fields are package-private and are filled by a subclass such as ReferralMainFragment, which
 * calls refresh once they are bound; three of the four share methods prefer service-specific texts
 * on the Referral over the texts built by whichever mode ran last.
 */
package in.quirk.customerapp.fragments;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.adapters.BaseListAdapter;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.dialogs.SimpleMessageDialog;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.Referral;
import in.quirk.customerapp.models.UserReferrals;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.UserReferralsView;
import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

@LayoutRef(layoutName = "referral_screen")
public class ReferralFragment extends BaseFragment
{

    /**
     * Package-private so the binding subclass can assign them. They are null before the view is
     * bound and after it is destroyed; showShareMode and showReferralDetails each test one of them
     * and do nothing while it is null.
     */
    TextView referralCodeView;
    TextView shareDescriptionView;
    TextView referralDescriptionView;
    View facebookView;
    View twitterView;
    View whatsappView;
    View moreView;
    EmptyView emptyView;
    View yourCodeView;
    View orView;
    View orTextView;
    RecyclerView referralsList;
    CardView timelineCard;
    CardView referralsCard;
    CardView descriptionCard;
    CardView termsCard;
    LinearLayout shareLayout;
    LinearLayout timelineLayout;
    LinearLayout colorDataLayout;
    LinearLayout termsLayout;
    /**
     * Set only in share mode: the plain share text before the sign-up link is appended.
     */
    private String shareMessage;
    /**
     * Sent by shareGeneric and carried by the Facebook intent, and the fallback text for the
     * Facebook clipboard and WhatsApp; it stays null until showShareMode or showReferralDetails
     * has built it.
     */
    private String shareText;
    /**
     * Fallback tweet text when the Referral has no Twitter text; built like shareText but from a
     * Twitter-specific template.
     */
    private String twitterText;
    /**
     * Holds the last status 200 reply and stays null until one arrives; the share methods test it
     * before reading its per-service texts.
     */
    private Referral referral;
    /**
     * Read in refresh and passed as the title argument to createShareIntent.
     */
    String appName;
    /**
     * Sign-up link appended to the end of every share text in both modes, with no separator added.
     */
    private String signUpUrl = "https://www.acmecard.example/registration?utm_source=android-app&utm_medium=sign-up-page";

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Rereads the app name and picks the mode from the session on every call, so calling it after
     * login or logout switches the screen; the logged-in branch starts a new network request each
     * time.
     */
    public void refresh()
    {
        appName = getResources().getString(R.string.app_name);
        if (UserSession.getInstance().isLoggedIn())
        {
            setTitle("Referral");
            loadReferral();
        }
        else
        {
            setTitle("Share");
            showShareMode();
        }
    }

    private void loadReferral()
    {
        EmptyViewUtils.showProgress(emptyView);
        // The request is keyed by the profile's public user id as text; this needs a profile
        // whenever the session reports logged in.
        String publicUserId = String.valueOf(UserSession.getInstance().getProfile().public_user_id);
        // enqueue runs the request in the background, so the callbacks below may arrive after the
        // user has left the screen.
        RetrofitClient.service.getReferralCode(publicUserId).enqueue(new ApiCallback<Referral>()
        {
            @Override
            public void handleSuccess(Call<Referral> call, Response<Referral> response)
            {
                if (response.body() != null)
                {
                    // Only status 200 hides the empty view and fills the screen. A body with any
                    // other status shows the no-data state, as a null body does.
                    if (response.body().status == 200)
                    {
                        EmptyViewUtils.hideEmptyView(emptyView);
                        referral = response.body();
                        AppPreferences.getInstance().setReferralCode(referral.getReferralCode());
                        showReferralDetails();
                    }
                    else
                    {
                        // A non-200 status passes the fixed code 64000 and no click listener, so
                        // this error state offers no retry, unlike handleError.
                        EmptyViewUtils.showErrorState(emptyView, 64000, null);
                    }
                }
                else
                {
                    EmptyViewUtils.showErrorState(emptyView, 64000, null);
                }
            }

            @Override
            public void handleError(int errorCode, String errorMessage)
            {
                // A failed call shows the error with a retry listener; the listener calls
                // loadReferral again, which shows progress and repeats the whole request.
                EmptyViewUtils.showErrorState(emptyView, errorCode, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        loadReferral();
                    }
                });
            }
        });
    }

    /**
     * Hides the code and description parts and shows the generic share block. If the views are
     * unbound it does nothing, and the share texts are then left unset.
     */
    private void showShareMode()
    {
        if (shareDescriptionView != null)
        {
            descriptionCard.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
            yourCodeView.setVisibility(View.GONE);
            orView.setVisibility(View.GONE);
            orTextView.setVisibility(View.GONE);
            referralCodeView.setVisibility(View.GONE);
            shareDescriptionView.setText(getString(R.string.shareDescription));
            shareMessage = getString(R.string.shareText);
            shareText = shareMessage + signUpUrl;
            // getText returns styled text, but adding the String link turns the result into a
            // plain String, so any styling in the resource is dropped.
            twitterText = getText(R.string.twitterShareText) + signUpUrl;
            timelineCard.setVisibility(View.GONE);
            referralsCard.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the logged-in screen from referral. It is called only from a 200 reply and is skipped
     * if the view was destroyed before the reply arrived.
     */
    private void showReferralDetails()
    {
        if (referralCodeView != null)
        {
            descriptionCard.setVisibility(View.VISIBLE);
            // A null or empty server text falls back to the bundled referral text resource.
            if (!TextUtils.isEmpty(referral.getText()))
            {
                // The server text marks line breaks with the two characters backslash and n, and
                // each such pair becomes a real newline; for example, Earn followed by backslash,
                // n and more shows as two lines.
                referralDescriptionView.setText(referral.getText().replace("\\n", "\n"));
            }
            else
            {
                referralDescriptionView.setText(getString(R.string.referral_text2));
            }
            shareLayout.setVisibility(View.GONE);
            yourCodeView.setVisibility(View.VISIBLE);
            orView.setVisibility(View.VISIBLE);
            orTextView.setVisibility(View.VISIBLE);
            referralCodeView.setVisibility(View.VISIBLE);
            referralCodeView.setText(referral.getReferralCode());

            // expandTemplate puts the referral code in place of the ^1 placeholder in the template
            // resource; appending the link then makes the result a plain String.
            SpannableString spannableReferralCode = new SpannableString(referral.getReferralCode());
            shareText = TextUtils.expandTemplate(getText(R.string.referralText), spannableReferralCode) + signUpUrl;
            // A separate SpannableString is made for the Twitter template, which yields
            // twitterText the same way.
            SpannableString spannableReferralCodeForTwitter = new SpannableString(referral.getReferralCode());
            twitterText = TextUtils.expandTemplate(getText(R.string.twitterReferralText), spannableReferralCodeForTwitter) + signUpUrl;

            // The timeline is drawn only when both the colour list and the legend are non-empty;
            // otherwise the card keeps whatever visibility it already had.
            if (referral != null && referral.getProgressBarArray() != null && referral.getProgressBarLegend() != null &&
                    referral.getProgressBarArray().size() > 0 && referral.getProgressBarLegend().size() > 0)
            {
                timelineCard.setVisibility(View.VISIBLE);
                // Cleared first, as the terms below, so that a repeated call replaces the entries.
                timelineLayout.removeAllViews();
                colorDataLayout.removeAllViews();
                // Example: 12 colours give maxSize 9 and entries labelled 1 to 9, while 5 colours
                // give maxSize 5.
                int maxSize = 9;
                // at most 9 timeline entries are shown, the rest are ignored
                maxSize = (referral.getProgressBarArray().size() <= maxSize) ? referral.getProgressBarArray().size() : maxSize;
                for (int i = 0; i < maxSize; i++)
                {
                    // Each entry is inflated without attaching and then added at the end of
                    // timelineLayout, so the entries keep list order.
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View timelineView = inflater.inflate(R.layout.layout_referral_timeline, timelineLayout, false);
                    FrameLayout timelineFrame = timelineView.findViewById(R.id.parentTimeline);
                    // Padding is in pixels. The first entry gets 4 on its left, the last gets 4 on
                    // its right, and inner sides get 2, so neighbours are 4 apart like the outer
                    // edges. With a single entry only the first branch runs, so it gets 2 on the
                    // right.
                    if (i == 0)
                    {
                        timelineFrame.setPadding(4, 4, 2, 4);
                    }
                    else if (i == maxSize - 1)
                    {
                        timelineFrame.setPadding(2, 4, 4, 4);
                    }
                    else
                    {
                        timelineFrame.setPadding(2, 4, 2, 4);
                    }
                    View timelineColorView = timelineView.findViewById(R.id.viewTimelineColor);
                    TextView timelineIndexTextView = timelineView.findViewById(R.id.tvTimelineIndex);
                    // Each colour is a string such as "#RRGGBB"; a missing or unknown one shows
                    // grey.
                    timelineColorView.setBackgroundColor(ViewUtils.parseColor(referral.getProgressBarArray().get(i), Color.GRAY));
                    // Labels are one-based, so index 0 shows 1.
                    timelineIndexTextView.setText(String.valueOf(i + 1));
                    timelineLayout.addView(timelineView);
                }

                // Every legend entry is shown, with no cap like the timeline's.
                for (int i = 0; i < referral.getProgressBarLegend().size(); i++)
                {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View colorDataView = inflater.inflate(R.layout.layout_referral_color_data, colorDataLayout, false);
                    View colorDotView = colorDataView.findViewById(R.id.viewColor);
                    TextView descriptionTextView = colorDataView.findViewById(R.id.tvColorDescription);
                    colorDotView.setBackgroundColor(ViewUtils.parseColor(referral.getProgressBarLegend().get(i).getColor(), Color.GRAY));
                    descriptionTextView.setText(referral.getProgressBarLegend().get(i).getText());
                    colorDataLayout.addView(colorDataView);
                }
            }

            // Each call builds a fresh adapter, so a reload replaces the grid instead of appending
            // to it.
            if (referral != null && referral.getReferredUsers() != null && referral.getReferredUsers().size() > 0)
            {
                referralsCard.setVisibility(View.VISIBLE);
                ReferralAdapter adapter = new ReferralAdapter(R.layout.rowitem_referral_widget, false);
                // Two columns, scrolling vertically.
                referralsList.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
                adapter.addItems(referral.getReferredUsers());
                referralsList.setAdapter(adapter);
            }

            // Cleared before adding, then one inflated row per term string in list order.
            if (referral.getTerms() != null && referral.getTerms().size() > 0)
            {
                termsCard.setVisibility(View.VISIBLE);
                termsLayout.removeAllViews();
                for (int i = 0; i < referral.getTerms().size(); i++)
                {
                    // Inflated with no parent, so layout parameters declared on the row's root are
                    // not applied; addView gives the row termsLayout's defaults.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_referral_terms, null, false);
                    TextView tvTerm = view.findViewById(R.id.tvTerm);
                    tvTerm.setText(referral.getTerms().get(i));
                    termsLayout.addView(view);
                }
            }
        }
    }

    /**
     * Logs an analytics event, then looks for an installed app whose package or activity name
     * contains facebook. If one is found, a dialog explains the clipboard step: confirming copies
     * the text and opens the app, while cancelling only closes the dialog.
     */
    public void shareOnFacebook()
    {
        AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
        final Intent shareIntent = createShareIntent("facebook", appName, shareText);
        if (shareIntent != null)
        {
            // The Referral's Facebook text wins over shareText; this text goes to the clipboard,
            // while the intent itself still carries shareText.
            final String fbText = (referral != null && !TextUtils.isEmpty(referral.getFacebookShareText())) ? referral.getFacebookShareText() : shareText;

            new SimpleMessageDialog(getActivity(), true, true, "Refer using Facebook",
                    "We have copied your referral code, details about the Acme Card and a link to the referral page to your clipboard. Please paste it while creating your post on Facebook",
                    "Take me to Facebook", "Cancel", new SimpleMessageDialog.SimpleMessageListener()
            {
                @Override
                public void onDone(SimpleMessageDialog dialog)
                {
                    dialog.dismiss();
                    copyToClipboard(fbText);
                    startActivity(shareIntent);
                }

                @Override
                public void onCancel(SimpleMessageDialog dialog)
                {
                    dialog.dismiss();
                }
            }).show();
        }
        else
        {
            // When no app matches, no dialog appears, only a short toast.
            Toast.makeText(getActivity(), "Facebook not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the current primary clip with plain text; the label describes the clip and is not
     * part of the pasted text.
     */
    private void copyToClipboard(String text)
    {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("fb_share_text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Builds a plain-text send intent and searches the default-category activities for one whose
     * package starts with the Twitter app's package. It then targets that activity directly, so no
     * chooser appears.
     */
    public void shareOnTwitter()
    {
        AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
        final Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        final String tweetText = (referral != null && !TextUtils.isEmpty(referral.getTwitterShareText())) ? referral.getTwitterShareText() : twitterText;
        tweetIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
        tweetIntent.setType("text/plain");

        final PackageManager packManager = getActivity().getPackageManager();
        final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        // The first match wins. With no match, resolved stays false and only a toast is shown, so
        // the intent is never started.
        for (final ResolveInfo resolveInfo : resolvedInfoList)
        {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android"))
            {
                tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved)
        {
            startActivity(tweetIntent);
        }
        else
        {
            Toast.makeText(getContext(), "Twitter not installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restricts the send intent to the WhatsApp package and wraps it in a chooser with an empty
     * title; if starting throws ActivityNotFoundException, a toast is shown instead.
     */
    public void shareOnWhatsapp()
    {
        AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
        try
        {
            String whatsappText = (referral != null && !TextUtils.isEmpty(referral.getWhatsappShareText())) ? referral.getWhatsappShareText() : shareText;
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.putExtra(Intent.EXTRA_TEXT, whatsappText);
            startActivity(Intent.createChooser(sendIntent, ""));
        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(getActivity(), "Whatsapp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends shareText through the system chooser to any app that accepts plain text; unlike the
     * other three share methods, it uses no text from the Referral.
     */
    public void shareGeneric()
    {
        AnalyticsTracker.newEvent().withEventClass(getFragmentClass()).withEventName(getFragmentClass().getSimpleName()).send();
        try
        {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, ""));
        }
        catch (ActivityNotFoundException ex)
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a send intent for the first app whose package or activity name contains packageFilter.
     *
     * @param packageFilter : text looked for in the package and activity names
     * @return an intent for the matching app, null if no app matches
     */
    private Intent createShareIntent(String packageFilter, String title, String message)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Flags 0 queries every activity that handles a plain-text send, not only the
        // default-category ones as in shareOnTwitter.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        System.out.println("resinfo: " + resInfo);

        if (!resInfo.isEmpty())
        {
            boolean found = false;
            for (ResolveInfo info : resInfo)
            {
                // Both names are lowercased before the substring test, so a lowercase filter
                // matches regardless of the app's casing; for example, filter abc matches package
                // com.Abc.app.
                if (info.activityInfo.packageName.toLowerCase().contains(packageFilter)
                        || info.activityInfo.name.toLowerCase().contains(packageFilter))
                {
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    // setPackage limits the intent to the matched package without naming an
                    // activity, so the system resolves the activity within it.
                    intent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            // Returns null on no match, as on an empty query result, and shareOnFacebook treats
            // null as the app not being installed.
            if (!found)
                return null;

            return intent;
        }
        return null;
    }

    /**
     * Binds UserReferrals items to UserReferralsView rows through BaseListAdapter; the caller
     * turns load-more off.
     */
    private class ReferralAdapter extends BaseListAdapter<UserReferrals, UserReferralsView>
    {
        public ReferralAdapter(int itemLayoutId, boolean loadMoreEnabled)
        {
            super(itemLayoutId, loadMoreEnabled);
        }
    }
}
