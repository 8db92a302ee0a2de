/*
 * Shows partner listings in a tabbed pager whose tabs depend on the current city and two remote
 * config flags. onCreate reads the flags into static fields, which the static nested adapter also
 * reads, then clamps the starting tab and shows the location dialog. setupPager builds a fresh
 * adapter with two or three pages. Picking a city from the menu or from the dialog updates the
 * title and calls setupPager again. Cities 3 and 1 get a salon tab between restaurants and perks
 * when their flag is on; other cities get restaurants and perks only.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import in.quirk.customerapp.R;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.RemoteConfigManager;
import in.quirk.customerapp.utils.LocationDialogUtils;
import in.quirk.customerapp.widgets.PagerSlidingTabStrip;

public class TabsFragment extends BaseFragment implements
		LocationDialogUtils.LocationSelectedListener {
	/**
	 * Static so that TabsPagerAdapter, a static nested class, can read them; they hold the values
	 * read by the latest onCreate.
	 */
	private static boolean showSalonPage;
	private static boolean showSalonForMumbai;
	/**
	 * Index of the tab to open first; PartnersBenefitsFragment fills it from its arguments before
	 * this class's onCreate runs.
	 */
	int startTab = 0;

	ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	FragmentStatePagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setHasOptionsMenu(true);

		showSalonPage = RemoteConfigManager.getInstance()
				.getRemoteConfig().getBoolean("android_show_salon_page");
		showSalonForMumbai = RemoteConfigManager.getInstance()
				.getRemoteConfig().getBoolean("android_show_salon_for_mumbai");

		// When the salon tab is off for city 3 or city 1, only two pages exist, so any requested
		// tab above 0 becomes 1. For example, tab 2 in city 3 with the flag off opens tab 1, the
		// perks page. Other cities keep startTab as given.
		if (startTab > 0) {
			if (LocationDialogUtils.getCityId() == 3
					&& !showSalonPage) {
				startTab = 1;
			}
			if (LocationDialogUtils.getCityId() == 1
					&& !showSalonForMumbai) {
				startTab = 1;
			}
		}
		if (!LocationDialogUtils.isLocationSet()) {
			setTitle("Partners");
		} else {
			setTitle(LocationDialogUtils.getCityName(AppPreferences
					.getInstance().getCurrentCityId()));
		}
		LocationDialogUtils.showLocationDialog(getActivity(), this);
	}

	void setupPager() {
		// Cities 3 and 1 get an extra salon tab when remote config enables it
		int pages = 2;
		if (LocationDialogUtils.getCityId() == 3) {
			pages = showSalonPage ? 3 : 2;
		}
		if (LocationDialogUtils.getCityId() == 1) {
			pages = showSalonForMumbai ? 3 : 2;
		}
		// A new adapter is built on each call because the page count and the position mapping in
		// getItem() both depend on the city at that moment.
		pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// A limit of two keeps every page of a three-page pager alive while the user swipes.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(startTab);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_location, menu);
		menu.findItem(R.id.actionLocations).setVisible(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.locationBangalore:
			// The city is stored before setupPager runs, so the new adapter reads the new city id.
			LocationDialogUtils.setCityFromName("Bangalore");
			setTitle("Bangalore");
			setupPager();
			break;
		case R.id.locationMumbai:
			LocationDialogUtils.setCityFromName("Mumbai");
			setTitle("Mumbai");
			setupPager();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onCitySelected(int cityId) {
		setTitle(LocationDialogUtils.getCityName(cityId));
		setupPager();
	}

	public static class TabsPagerAdapter extends FragmentStatePagerAdapter {

		public static int pageCount;

		public TabsPagerAdapter(android.support.v4.app.FragmentManager fm, int pages) {
			super(fm);
			pageCount = pages;
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position outside the branch's layout.
			BaseFragment fragment = null;
			if (showSalonPage
					&& LocationDialogUtils.getCityId() == 3) {
				switch (position) {
				case 0:
					fragment = PartnersFragmentBinder.builder()
							.build();
					break;
				case 1:
					fragment = SalonListFragmentInjected
							.builder().build();
					break;
				case 2:
					fragment = BenefitsFragment_.builder()
							.build();
					break;
				}
			} else if (showSalonForMumbai
					&& LocationDialogUtils.getCityId() == 1) {
				switch (position) {
				case 0:
					fragment = PartnersFragmentBinder.builder()
							.build();
					break;
				case 1:
					fragment = SalonListFragmentInjected
							.builder().build();
					break;
				case 2:
					fragment = BenefitsFragment_.builder()
							.build();
					break;
				}
			} else {
				switch (position) {
				case 0:
					fragment = PartnersFragmentBinder.builder()
							.build();
					break;
				case 1:
					fragment = BenefitsFragment_.builder()
							.build();
					break;
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;
			// Titles follow the same branches and order as getItem(); keep the two in step.
			if (showSalonPage
					&& LocationDialogUtils.getCityId() == 3) {
				switch (position) {
				case 0:
					title = "RESTAURANTS";
					break;
				case 1:
					title = "SPA & SALONS";
					break;
				case 2:
					title = "PERKS";
					break;
				}
			} else if (showSalonForMumbai
					&& LocationDialogUtils.getCityId() == 1) {
				switch (position) {
				case 0:
					title = "RESTAURANTS";
					break;
				case 1:
					title = "SPA & SALONS";
					break;
				case 2:
					title = "PERKS";
					break;
				}
			} else {
				switch (position) {
				case 0:
					title = "RESTAURANTS";
					break;
				case 1:
					title = "PERKS";
					break;
				}
			}
			return title;
		}
	}
}
