/*
 * Loads FAQ data from the network and shows it in two tabs. loadFaqs shows progress in emptyView,
 * fetches one Faq through RetrofitClient, and on success stores it in faq and binds a fresh
 * FaqPagerAdapter to viewPager and tabStrip; failures show an error state instead. Both pages, the
 * FAQ list and the perks list, receive the same faq. The view fields are assigned by a subclass
 * such as FaqTabsHostFragment before reload is called, and each callback checks viewPager because
 * the response can arrive after those fields are cleared.
 */
package in.quirk.customerapp.fragments.faq;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.Faq;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.PagerSlidingTabStrip;

import retrofit2.Call;
import retrofit2.Response;

public class FaqTabsFragment extends BaseFragment {

    ViewPager viewPager;

    PagerSlidingTabStrip tabStrip;

    EmptyView emptyView;

    FragmentPagerAdapter pagerAdapter;

    Faq faq;

    /**
     * Each call starts a new request; nothing cancels an earlier one.
     */
    void reload(){
        loadFaqs();
    }

    private void loadFaqs() {
        // emptyView must already be assigned, since it is used before any request is made.
        EmptyViewUtils.showProgress(emptyView);
        RetrofitClient.service.getFaq().enqueue(new ApiCallback<Faq>() {
            @Override
            public void handleSuccess(Call<Faq> call, Response<Faq> response) {
                // The views are gone once the user has left the screen.
                if (viewPager == null) return;
                if (response.body() != null) {
                    faq = response.body();
                    // The child fragment manager is used because the pages are fragments nested in
                    // this one; a new adapter is created on each successful load.
                    pagerAdapter = new FaqPagerAdapter(getChildFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    // The tab strip is attached only once the pager already holds the new adapter.
                    tabStrip.setViewPager(viewPager);
                    EmptyViewUtils.hideEmptyView(emptyView);
                } else {
                    // A missing body is shown as an error with a fixed code and no retry listener,
                    // unlike handleError below.
                    EmptyViewUtils.showErrorState(emptyView, 64000, null);
                }
            }

            @Override
            public void handleError(int errorCode, String errorMessage) {
                if (viewPager == null) return;
                // The retry listener calls loadFaqs again, which shows progress and repeats the
                // request.
                EmptyViewUtils.showErrorState(emptyView, errorCode, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadFaqs();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so coming back to this screen restores the title.
        setTitle("FAQs");
    }


    /**
     * Reads faq from the outer fragment when it creates a page, so it is only built after faq is
     * set.
     */
    private class FaqPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must equal the number of cases handled in getItem(position) and getPageTitle(position).
         */
        private int pageCount = 2;

        public FaqPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 fall through and return null.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    // Both tabs get the same Faq; the FAQ page reads faq.faqs and the perks page
                    // reads faq.perks.
                    fragment = FaqDetailFragment.builder().withFaq(faq).build();
                    break;
                case 1:
                    fragment = PerksDetailFragment.builder().withFaq(faq).build();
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
            // As in getItem, any position other than 0 or 1 yields null.
            String tabTitle = null;
            switch (position) {
                case 0:
                    tabTitle = "QUIRK CARD";
                    break;
                case 1:
                    tabTitle = "PERKS";
                    break;
            }
            return tabTitle;
        }
    }
}
