/*
 * Drives the home screen. Its tiles lead to partners, perks, the user's card, buying a card, the
 * blog, referrals and the guarantee, and it can show a renewal-consent prompt. Each navigation
 * method logs an analytics event before it opens its target, and several of them branch on whether
 * UserSession reports a logged-in user. On every resume it sets the title and, for a logged-in
 * user with a public id, asks the server whether consent is needed; a positive answer shows a
 * dialog whose OK button sends the same parameters back with consent set to 1. loadImages needs
 * the image views and needQuirkCard to be bound before it runs.
 */
package in.quirk.customerapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.dialogs.ShareReferralDialog;
import in.quirk.customerapp.dialogs.SimpleMessageDialog;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.fragments.login.LoginFragment;
import in.quirk.customerapp.fragments.partners.BenefitsFragment;
import in.quirk.customerapp.fragments.partners.PartnersFragment;
import in.quirk.customerapp.models.UserConsent;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.ImageUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "home")
public class HomeBaseFragment extends BaseFragment {

    /**
     * Tile images that loadImages fills; the subclass binds them when the view is built.
     */
    ImageView partnersImage, perksImage, yourQuirkImage, needQuirkImage, quirkBlogImage,
            referFriendImage, guaranteeImage;
    /**
     * The buy-a-card tile, shown only to users who are not logged in.
     */
    CardView needQuirkCard;
    /**
     * The server's last consent answer; it is replaced only when a response with a non-null body
     * arrives.
     */
    UserConsent userConsent;

    /**
     * This map is shared by every consent check from this instance. public_user_id is
     * overwritten on each load. "consent" goes only into the copy sent when the user agrees.
     */
    HashMap<String,String> consentParams = new HashMap<>();

    /**
     * Runs once per view creation, so needQuirkCard's visibility reflects the login state at that
     * moment, not at later resumes.
     */
    public void loadImages() {
        ImageUtils.setImageResourceSafely(partnersImage, R.drawable.home_explore_card,
                getActivity());
        ImageUtils.setImageResourceSafely(perksImage, R.drawable.home_perks_card,
                getActivity());
        ImageUtils.setImageResourceSafely(yourQuirkImage, R.drawable.home_your_card,
                getActivity());
        ImageUtils.setImageResourceSafely(needQuirkImage, R.drawable.home_need_a_quirk,
                getActivity());
        ImageUtils.setImageResourceSafely(quirkBlogImage, R.drawable.home_lequirk_blog,
                getActivity());
        ImageUtils.setImageResourceSafely(referFriendImage, R.drawable.home_refer_your_friends,
                getActivity());
        ImageUtils.setImageResourceSafely(guaranteeImage, R.drawable.quirk_guarantee,
                getActivity());
        // needQuirkCard is used without a null check, so it must be bound before this line runs.
        if (UserSession.getInstance().isLoggedIn()) {
            needQuirkCard.setVisibility(View.GONE);
        } else {
            needQuirkCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Acme");
        // Because the check runs on each resume, it repeats whenever the screen comes back to the
        // foreground, and the dialog can appear again while the server still answers ask.
        loadConsent();
    }

    // Asks the server whether the logged-in user still has to give renewal consent
    private void loadConsent() {
        // Returns without sending anything when there is no session, no profile or an empty public
        // id, so no request goes out without an id.
        if(!UserSession.getInstance().isLoggedIn() || UserSession.getInstance().getProfile() == null || TextUtils.isEmpty(UserSession.getInstance().getProfile().public_user_id)) return;
        consentParams.put("public_user_id", UserSession.getInstance().getProfile().public_user_id);
        // This request carries no consent key; the request sent from showConsentDialog sends the
        // same map plus consent=1.
        RetrofitClient.service.updateUserConsent(consentParams).enqueue(new ApiCallback<UserConsent>() {
            @Override
            public void handleSuccess(Call<UserConsent> call, Response<UserConsent> response) {
                // A null response or body leaves userConsent unchanged and shows nothing. The
                // dialog is shown only when both success and ask are true, and only while the
                // activity lives.
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (response != null && response.body() != null) {
                    userConsent = response.body();
                    if (userConsent.success && userConsent.ask) {
                        showConsentDialog(userConsent.title,userConsent.message);
                    }
                }
            }

            @Override
            public void handleError(int error, String errorMsg) {
            }
        });
    }

    /**
     * Empty server text is replaced by a default title and message, so the dialog never opens
     * blank.
     */
    private void showConsentDialog(String title, String message) {

        new SimpleMessageDialog(getActivity(), false,false,
                (!TextUtils.isEmpty(title) ? title : "Reminder"),
                (!TextUtils.isEmpty(message) ? message : "Your card will be renewed on the scheduled date."),
                "OK", null, new SimpleMessageDialog
                .SimpleMessageListener() {
            @Override
            public void onDone(SimpleMessageDialog dialog) {
                // The copy is taken when the user taps OK, so the id sent is whatever the most
                // recent loadConsent put into the shared map.
                HashMap<String,String> agreedParams = new HashMap<>(consentParams);
                agreedParams.put("consent","1");
                dialog.dismiss();
                // The result is ignored on both success and error, and the dialog is already
                // dismissed, so the user sees nothing either way.
                RetrofitClient.service.updateUserConsent(agreedParams).enqueue(new ApiCallback<UserConsent>() {
                    @Override
                    public void handleSuccess(Call<UserConsent> call, Response<UserConsent> response) {
                    }

                    @Override
                    public void handleError(int error, String errorMsg) {
                    }
                });
            }

            @Override
            public void onCancel(SimpleMessageDialog dialog) {
            }
        }).show();

    }

    void openPartners() {
        AnalyticsTracker.newEvent().
                withEventClass(getFragmentClass())
                .fromSourceClass(getFragmentClass()).withDestination(PartnersFragment.class).withEventName("navigate").send();
        // Partners and perks open the same tabbed screen; the second argument picks the starting
        // tab, 0 here and 2 in openPerks.
        FragmentNavigator.showPartnerTabs(getActivity(), 0, true);
    }

    void openPerks() {
        AnalyticsTracker.newEvent().
                withEventClass(getFragmentClass())
                .fromSourceClass(getFragmentClass()).withDestination(BenefitsFragment.class).withEventName("navigate").send();
        FragmentNavigator.showPartnerTabs(getActivity(), 2, true);
    }

    /**
     * Logged-in users go to their card; anyone else sees a toast and is sent to login, and each
     * path logs its own destination.
     */
    void openYourCard() {
        if (UserSession.getInstance().isLoggedIn()) {
            //show card
            AnalyticsTracker.newEvent().
                    withEventClass(getFragmentClass()).withDestination(YourCardFragment.class)
                    .fromSourceClass(getFragmentClass()).withEventName("navigate").send();
            FragmentNavigator.showYourCard(getActivity(), true);
        } else {
            //show login
            Toast.makeText(getContext(), "Please login to access this section", Toast.LENGTH_SHORT).show();
            AnalyticsTracker.newEvent().
                    withEventClass(getFragmentClass()).withDestination(LoginFragment.class)
                    .fromSourceClass(getFragmentClass()).withEventName("navigate").send();
            FragmentNavigator.showLogin(getActivity(), true);
        }
    }

    public void openBuyCard() {
        // This event carries source=nav_drawer and no destination, unlike the in-app navigation
        // events.
        AnalyticsTracker.newEvent().
                withEventClass(getFragmentClass())
                .withParam("source", "nav_drawer").withEventName("click").send();
        // ACTION_VIEW hands the URL to whatever app handles web links, and the utm parameters tag
        // the visit as coming from the Android app menu.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.cardshop.example/buy_card.php?utm_source=android-app" +
                "&utm_medium=menu"));
        startActivity(i);
    }

    public void openBlog() {
        AnalyticsTracker.newEvent().
                withEventClass(getFragmentClass())
                .withParam("source", "nav_drawer").withEventName("click").send();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://www.blog-site.example/blog/bangalore?utm_source=android-app" +
                "&utm_medium=menu"));
        startActivity(i);
    }

    public void openReferral() {
        if (UserSession.getInstance().isLoggedIn()) {
            AnalyticsTracker.newEvent().
                    withEventClass(getFragmentClass()).withDestination(ReferralFragment.class)
                    .withParam("source", "nav_drawer").withEventName("navigate").send();
            FragmentNavigator.showReferral(getActivity(), true);
        } else {
            // If the share preference is stored, the login prompt is skipped and referrals open
            // directly, with no analytics event logged.
            if (AppPreferences.getInstance().isShareRememberMe()) {
                FragmentNavigator.showReferral(getActivity(), true);
            } else {
                // Otherwise the dialog either sends the user to login through onDone, or opens
                // referrals anyway through onCancel; each path logs an event and navigates before
                // it dismisses the dialog.
                new ShareReferralDialog(getActivity(), true,true,
                        "Login to Refer", "Please login to your profile to get your Unique Referral " +
                        "code."
                        , getString(R.string.shareDialogSubmitButton), "<u>Share without Referral code</u>", new ShareReferralDialog
                        .ShareReferralListener() {
                    @Override
                    public void onDone(ShareReferralDialog dialog) {
                        AnalyticsTracker.newEvent().
                                withEventClass(getFragmentClass()).withDestination(LoginFragment.class)
                                .fromSourceClass(ShareReferralDialog.class).withEventName("navigate").send();
                        FragmentNavigator.showLogin(getActivity(), true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(ShareReferralDialog dialog) {
                        AnalyticsTracker.newEvent().
                                withEventClass(getFragmentClass()).withDestination(ReferralFragment.class)
                                .fromSourceClass(ShareReferralDialog.class).withEventName("navigate").send();
                        FragmentNavigator.showReferral(getActivity(), true);
                        dialog.dismiss();
                    }
                }).show();
            }
        }

    }

    void openGuarantee() {
        AnalyticsTracker.newEvent().
                withEventClass(getFragmentClass()).withDestination(GuaranteeBaseFragment.class)
                .fromSourceClass(getFragmentClass()).withEventName("navigate").send();
        FragmentNavigator.showGuarantee(getActivity(), true);
    }

}
