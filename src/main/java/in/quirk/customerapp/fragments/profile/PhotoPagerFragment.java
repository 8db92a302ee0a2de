/*
 * Pages through a list of photo strings, one child fragment per photo, starting at a chosen index.
 * Subclasses set photos, position and viewPager, then call setupPager.
 */
package in.quirk.customerapp.fragments.profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import in.quirk.customerapp.fragments.base.FragmentNavigator;

import java.util.ArrayList;

public class PhotoPagerFragment extends android.support.v4.app.Fragment {

    public ArrayList<String> photos;
    public int position;
    ViewPager viewPager;
    public PhotoPagerAdapter pagerAdapter;

    public void setupPager() {
        pagerAdapter = new PhotoPagerAdapter(getChildFragmentManager());
        // Keeps two pages alive on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
    }

    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentNavigator.createPhotoFragment(getActivity(), photos.get(position), true);
        }

        @Override
        public int getCount() {
            // photos must be non-null before setupPager runs, since the pager asks for this count.
            return photos.size();
        }
    }
}
