/*
 * Shows the signed-in user's profile editor as two tabs, PROFILE and ADDRESS, in a view pager.
 * loadProfile shows progress, fetches edit-profile data for the session user's id, keeps the
 * returned user and address in fields, then sets a pager adapter whose pages are built from those
 * fields. A failed request hides the pager and tabs and shows an error state with a retry that
 * calls loadProfile again; with no signed-in user the error state is shown without a request. The
 * view fields must be bound before loadProfile runs.
 */
package in.quirk.customerapp.fragments.editprofile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.models.Address;
import in.quirk.customerapp.models.EditProfile;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.store.UserSession;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.PagerSlidingTabStrip;

import retrofit2.Call;
import retrofit2.Response;

@LayoutRef(layoutName = "edit_profile")
public class EditProfileBaseFragment extends BaseFragment {
    TabsPagerAdapter pagerAdapter;

    /**
     * Starts as the session profile and is replaced by the fetched user when the response includes
     * one.
     */
    Profile profile;

    /**
     * Stays null unless a response carries an address; the address tab then starts blank.
     */
    Address address;

    EditProfile editProfile;

    ViewPager viewPager;

    EmptyView emptyView;

    PagerSlidingTabStrip tabStrip;

    /**
     * Tab shown after a successful load; a negative value opens the first tab.
     */
    int defaultTab;

    void loadProfile() {
        EmptyViewUtils.showProgress(emptyView);

        if (UserSession.getInstance().isLoggedIn()) {
            profile = UserSession.getInstance().getProfile();

            RetrofitClient.service
                    .getEditProfile(String.valueOf(profile.public_user_id))
                    .enqueue(new ApiCallback<EditProfile>() {
                        @Override
                        public void handleSuccess(Call<EditProfile> call, Response<EditProfile> response) {
                            // The views are gone once the user has left the screen.
                            if (viewPager == null) return;
                            // A null body keeps the session profile and any earlier address, and
                            // the tabs are still set up.
                            editProfile = response.body();
                            if (editProfile != null) {
                                if (editProfile.user != null) {
                                    profile = editProfile.user;
                                }
                                if (editProfile.address != null) {
                                    address = editProfile.address;
                                }
                            }
                            // The child fragment manager makes the tab pages children of this
                            // fragment.
                            pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
                            viewPager.setAdapter(pagerAdapter);
                            tabStrip.setViewPager(viewPager);
                            // Shown again after a failed load hid them.
                            viewPager.setVisibility(View.VISIBLE);
                            tabStrip.setVisibility(View.VISIBLE);
                            // Example: defaultTab -1 opens page 0, and defaultTab 1 opens the
                            // ADDRESS page.
                            viewPager.setCurrentItem(defaultTab >= 0 ? defaultTab : 0);

                            EmptyViewUtils.hideEmptyView(emptyView);
                            // Full name of the fetched user when the response had one, otherwise
                            // of the session profile.
                            setTitle(String.valueOf(profile.getFullName()));
                        }

                        @Override
                        public void handleError(int errorCode, String message) {
                            // Same guard as the success path: no views means nothing to update.
                            if (viewPager == null) return;
                            viewPager.setVisibility(View.GONE);
                            tabStrip.setVisibility(View.GONE);
                            EmptyViewUtils.showErrorState(emptyView, errorCode, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadProfile();
                                }
                            });
                        }
                    });
        } else {
            // No signed-in user: no request is made, and the retry runs loadProfile, which checks
            // the session again.
            EmptyViewUtils.showErrorState(emptyView, 65535, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadProfile();
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // While editProfile is null, whether not loaded yet or returned empty, the title is the
        // plain "Profile"; afterwards it is the profile's full name.
        if (editProfile == null) {
            setTitle("Profile");
        } else {
            if (profile != null) {
                setTitle(profile.getFullName());
            }

        }
    }

    /**
     * Pages read the profile and address fields at the moment getItem is called.
     */
    private class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Matches the two cases handled in getItem and getPageTitle.
         */
        private int pageCount = 2;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = ProfileFormFragment_.builder().withProfile(profile).build();
                    break;
                case 1:
                    fragment = AddressFragment.newBuilder()
                            .setAddress(address)
                            .build();
                    break;

                default:
                    // Positions other than 0 and 1 get an empty Fragment.
                    fragment = new Fragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = "PROFILE";
                    break;
                case 1:
                    title = "ADDRESS";
                    break;
                default:
                    title = null;
                    break;
            }
            return title;
        }
    }
}
