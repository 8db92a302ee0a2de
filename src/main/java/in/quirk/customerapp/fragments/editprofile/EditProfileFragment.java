/*
 * Binds EditProfileBaseFragment to its layout. onCreate registers this fragment for view-change
 * callbacks and reads the defaultTab argument. onCreateView inflates
 * container_edit_profile_fragment unless the parent returned a view, and onViewCreated leads to
 * onViewChanged, which looks up the pager, empty view and tab strip and then starts loadProfile.
 * onDestroyView nulls those views, which the load callbacks check before using them.
 */
package in.quirk.customerapp.fragments.editprofile;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.PagerSlidingTabStrip;

@LayoutRef(layoutName = "edit_profile")
public final class EditProfileFragment extends EditProfileBaseFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The static notifier is switched to this instance's helper while registration and
        // super.onCreate run, then switched back.
        final org.androidannotations.api.view.OnViewChangedNotifier previousInjectionHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        this.initInjection(savedInstanceState);

        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(final int id) {
        // Null whenever there is no root view, before onCreateView or after onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.container_edit_profile_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // A null viewPager is what makes pending load callbacks return early.
        viewPager = null;
        emptyView = null;
        tabStrip = null;
    }

    private void initInjection(final Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // defaultTab is read before any view exists, so it is ready when a load finishes.
        readArguments();
    }

    public static EditProfileFragmentBuilder newBuilder() {
        return new EditProfileFragmentBuilder();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {

        viewPager = (ViewPager)finder.internalFindViewById(R.id.viewPager);
        emptyView = (EmptyView)finder.internalFindViewById(R.id.emptyView);
        tabStrip = (PagerSlidingTabStrip)finder.internalFindViewById(R.id.psts_tabs);

        // Runs each time a view is created, so coming back to the fragment with a new view fetches
        // the profile again.
        loadProfile();
    }

    private void readArguments() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Without the key, defaultTab keeps the int default of 0, the PROFILE tab.
            if (arguments.containsKey("defaultTab")) {
                defaultTab = arguments.getInt("defaultTab");
            }
        }
    }

    /**
     * build returns the base type but creates an EditProfileFragment with the builder's args as
     * its arguments.
     */
    public static class EditProfileFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<EditProfileFragmentBuilder, in.quirk.customerapp.fragments.editprofile.EditProfileBaseFragment> {
        public EditProfileBaseFragment build() {
            final EditProfileFragment fragment = new EditProfileFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
