/*
 * The concrete profile screen, which wires ProfileFragment's views and arguments by hand through
 * the AndroidAnnotations notifier. onCreate registers the fragment as a view listener and reads
 * defaultTab from the arguments. onViewCreated fires the notifier, whose callback finds the
 * header, pager, tab strip and error views, hooks up the edit button and starts loadProfile.
 * onDestroyView clears all those references, which is how ProfileFragment's network callbacks tell
 * that the view is gone.
 */
package in.quirk.customerapp.fragments.profile;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.PagerSlidingTabStrip;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@LayoutRef(layoutName = "profile")
public final class ProfileTabsFragment extends ProfileFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; view lookups go through it.
     */
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier while the listeners get registered
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // viewNotifier is the current notifier only between the two replaceNotifier calls, so
        // registration lands on it. defaultTab is read before the view exists.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations do not go to this fragment's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        // Null outside the span between onCreateView and onDestroyView.
        return rootView == null ? null : rootView.findViewById(resId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // container_profile_fragment is used only when the superclass returns no view.
            rootView = inflater.inflate(R.layout.container_profile_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // From ProfileFragment
        this.emptyView = null;
        // ProfileFragment's callbacks test this field for null before touching any view.
        this.viewPager = null;
        this.appBar = null;
        this.tabStrip = null;
        this.editButton = null;
        this.profileImage = null;
        this.nameText = null;
        this.emailText = null;
        this.savingsText = null;
        this.headerView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged, so each newly created view triggers a fresh profile load.
        viewNotifier.notifyViewChanged(this);
    }

    public static ProfileTabsFragmentBuilder newBuilder() {
        return new ProfileTabsFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.emptyView = (EmptyView) finder.internalFindViewById(R.id.emptyView);
        this.viewPager = (ViewPager) finder.internalFindViewById(R.id.viewPager);
        this.appBar = (AppBarLayout) finder.internalFindViewById(R.id.appbar);
        this.tabStrip = (PagerSlidingTabStrip) finder.internalFindViewById(R.id.psts_tabs);
        this.editButton = (ImageView) finder.internalFindViewById(R.id.ivEdit);
        this.profileImage = (ImageView) finder.internalFindViewById(R.id.ivProfilePicture);
        this.nameText = (TextView) finder.internalFindViewById(R.id.tvName);
        this.emailText = (TextView) finder.internalFindViewById(R.id.tvEmail);
        this.savingsText = (TextView) finder.internalFindViewById(R.id.tvTotalSavings);
        this.headerView = finder.internalFindViewById(R.id.layoutHeader);
        // A missing edit button is skipped instead of causing a failure.
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEditClicked();
                }
            });
        }
        // Called last, after every view field is bound, because the load writes to the header,
        // pager and error views.
        loadProfile();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        if (args.containsKey("defaultTab")) {
            // Without the key, defaultTab stays 0, the first tab.
            this.defaultTab = args.getInt("defaultTab");
        }
    }

    /**
     * build creates this subclass with the builder's arguments and returns it as a
     * ProfileFragment.
     */
    public static class ProfileTabsFragmentBuilder extends FragmentBuilder<ProfileTabsFragmentBuilder, ProfileFragment> {
        @Override
        public ProfileFragment build() {
            ProfileFragment result = new ProfileTabsFragment();
            result.setArguments(args);
            return result;
        }
    }
}
