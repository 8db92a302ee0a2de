/*
 * Builds the profile screen: a header with the user's name, email and total savings above three
 * tabs for transactions, add-on codes and subscriptions. loadProfile fetches the logged-in user's
 * info. On success it builds the pager, picks the default tab and fills the header through
 * bindProfile; on failure it hides the pager and shows an error with a retry. bindProfile also
 * writes changed savings back to the session profile and posts them on the bus. Subclasses bind
 * the view fields and call loadProfile. The fragment receives scroll feedback from the first two
 * tabs and reports whether the app bar allows refreshing.
 */
package in.quirk.customerapp.fragments.profile;

import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.DoubleEvent;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.fragments.editprofile.EditProfileBaseFragment;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.models.UserInfo;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.PagerSlidingTabStrip;
import in.quirk.customerapp.widgets.ScrollFeedbackRecyclerView;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "profile")
public class ProfileFragment extends BaseFragment implements ScrollFeedbackRecyclerView.FeedbackListener {

    /**
     * View fields are assigned by a subclass and are null while no view exists; the network
     * callbacks rely on viewPager being null once the view is gone.
     */
    EmptyView emptyView;
    ViewPager viewPager;
    AppBarLayout appBar;
    PagerSlidingTabStrip tabStrip;
    ImageView editButton, profileImage;
    TextView nameText, emailText, savingsText;
    View headerView;
    FragmentPagerAdapter pagerAdapter;
    /**
     * Holds the fetched user info; the pager tabs read its lists when the pager asks for each
     * page.
     */
    UserInfo userInfo;
    Double savings;
    /**
     * The tab to open after loading; negative values fall back to the first tab.
     */
    int defaultTab;
    /**
     * The session profile captured at load time, used for the header and for the user id in the
     * request.
     */
    Profile profile;

    void loadProfile() {
        ImageUtils.setBackgroundSafely(headerView, R.drawable.bg_profile, getContext());
        EmptyViewUtils.showProgress(emptyView);
        // When no user is logged in, no request is made, and the progress indicator set above
        // stays as it is.
        if (UserSession.getInstance().isLoggedIn()) {

            profile = UserSession.getInstance().getProfile();

            // The request is keyed by the profile's public user id as a String; the callback runs
            // later, possibly after the view has been destroyed.
            RetrofitClient.service.getUserInfo(String.valueOf(profile.public_user_id)).enqueue(new ApiCallback<UserInfo>() {
                @Override
                public void handleSuccess(Call<UserInfo> call, Response<UserInfo> response) {
                    // The views are gone once the user has left the screen.
                    if (viewPager == null) return;
                    if (response.body() != null) {
                        userInfo = response.body();
                        // All three lists are needed because each tab is built from one of them;
                        // if any is null, the error state is shown without a retry action.
                        if (userInfo.transactions == null || userInfo.benefits == null || userInfo.subscriptions == null) {
                            EmptyViewUtils.showErrorState(emptyView, 64000, null);
                        } else {
                            savings = userInfo.transactions.getSavings();
                            pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
                            viewPager.setAdapter(pagerAdapter);
                            tabStrip.setViewPager(viewPager);
                            // Shown again after a failed load hid it.
                            viewPager.setVisibility(View.VISIBLE);

                            // Example: defaultTab 2 opens SUBSCRIPTION, while -1 opens
                            // TRANSACTION.
                            viewPager.setCurrentItem(defaultTab >= 0 ? defaultTab : 0);
                            EmptyViewUtils.hideEmptyView(emptyView);
                            bindProfile();
                        }
                    } else {
                        EmptyViewUtils.showErrorState(emptyView, 64000, null);
                    }
                }

                @Override
                public void handleError(int status, String message) {
                    if (viewPager == null) return;
                    // Hiding the pager leaves room for the error view; a later success shows the
                    // pager again.
                    viewPager.setVisibility(View.GONE);
                    EmptyViewUtils.showErrorState(emptyView, status, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry reruns the whole load, which shows progress again first.
                            loadProfile();
                        }
                    });
                }
            });

        }
    }

    public void bindProfile() {
        // intValue truncates, so savings of 1234.9 is shown as 1234.
        SpannableString savingsStr = new SpannableString(String.valueOf(savings.intValue()));
        nameText.setText("" + profile.getFullName());
        emailText.setText("" + profile.email);
        savingsText.setText(TextUtils.expandTemplate(getText(R.string.total_savings), "" + savingsStr));

        // Compares the savings in the profile captured at load with the fetched total; only a
        // change updates the session and posts a DoubleEvent.
        if (profile.savings != savings.doubleValue()) {
            // Takes the profile fresh from the session, shadowing the field, so the write lands on
            // the session's current profile.
            Profile profile = UserSession.getInstance().getProfile();
            profile.savings = savings;
            UserSession.getInstance().setProfile(profile);
            BusProvider.getBus().post(new DoubleEvent(savings));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle("Profile");
    }

    void onEditClicked() {
        AnalyticsTracker.newEvent().fromSourceClass(getFragmentClass())
                .withDestination(EditProfileBaseFragment.class)
                .withEventClass(getFragmentClass()).send();
        FragmentNavigator.openEditProfile(getActivity());
    }

    private class ProfilePagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at three, matching the cases in getPageTitle and getItem.
         */
        private int tabCount = 3;

        public ProfilePagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * Titles follow the same order as the tabs built in getItem(). Any other position gets null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return "TRANSACTION";
                case 1:
                    return "PERKS CODES";
                case 2:
                    return "SUBSCRIPTION";

            }
            return null;
        }

        /**
         * Tab order must match the titles in getPageTitle(). Only the first two tabs report scroll feedback
         * to this fragment.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position)
            {
                case 0:
                    // userInfo is read when the pager first asks for the page, which happens after
                    // handleSuccess has set it.
                    TransactionListFragment transactionsFragment = TransactionFragment.newBuilder().withTransaction(userInfo.transactions).build();
                    fragment = transactionsFragment;
                    transactionsFragment.setScrollListener(ProfileFragment.this);
                    break;

                case 1:
                    AddOnCodesListFragment benefitsFragment = AddOnCodesFragment.newBuilder().withBenefits(userInfo.benefits).build();
                    fragment = benefitsFragment;
                    benefitsFragment.setScrollListener(ProfileFragment.this);
                    break;
                case 2:
                    fragment = SubscriptionFragment.newBuilder().withSubscription(userInfo.subscriptions).build();

                    break;
            }
            return fragment;
        }
    }

    @Override
    public boolean canRefresh() {
        // True when the app bar's bottom edge, truncated to int, equals the tab strip height.
        // Example: an app bar 600 tall scrolled to y -480 gives 120, which matches a tab strip 120
        // tall.
        return ((int)(appBar.getY() + appBar.getHeight()) == tabStrip.getHeight());
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Expands the app bar with animation when refreshing is true, and collapses it when false.
        appBar.setExpanded(refreshing, true);
    }
}
