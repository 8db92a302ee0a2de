/*
 * Adds view binding and argument reading to TabsFragment. Before TabsFragment.onCreate runs, the
 * fragment registers for view changes and copies the tabNumber argument into startTab, so the base
 * class sees the requested tab when it adjusts it. After the view is created, the notifier calls
 * onViewChanged, which binds the pager and the tab strip and then builds the pager. The builder
 * carries the tab argument into new instances.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.R;
import in.quirk.customerapp.widgets.PagerSlidingTabStrip;

public final class PartnersBenefitsFragment extends TabsFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private final org.androidannotations.api.view.OnViewChangedNotifier binderHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
  private View rootView;
  @Override
  public void onCreate(Bundle savedState) {
    org.androidannotations.api.view.OnViewChangedNotifier previousBinder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(binderHelper);
    // This call must come before super.onCreate: TabsFragment.onCreate reads startTab to adjust it
    // for the city, so the argument has to be in place first.
    injectFragment(savedState);
    super.onCreate(savedState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousBinder);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    rootView = super.onCreateView(inflater, container, savedState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.container_partners_benefits, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    // Cleared so the old pager and strip are not held after the view is destroyed; onViewChanged
    // binds them again for a new view.
    viewPager = null;
    tabStrip = null;
  }

  private void injectFragment(Bundle savedState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    readTabArguments();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binderHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  public static PartnersBenefitsFragmentBuilder builder() {
    return new PartnersBenefitsFragmentBuilder();
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews views) {
    this.viewPager = ((ViewPager) views.internalFindViewById(R.id.viewPager));
    this.tabStrip = ((PagerSlidingTabStrip) views.internalFindViewById(R.id.psts_tabs));
    // setupPager uses viewPager and tabStrip, so it runs only after both lookups.
    setupPager();
  }

  public static class PartnersBenefitsFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<PartnersBenefitsFragmentBuilder, TabsFragment> {

    public TabsFragment build() {
      TabsFragment fragment_ = new PartnersBenefitsFragment();
      fragment_.setArguments(args);
      return fragment_;
    }

    /**
     * Stores the tab index under tabNumber, the same key readTabArguments reads back.
     */
    public PartnersBenefitsFragmentBuilder withTab(int tabNumber) {
      args.putInt("tabNumber", tabNumber);
      return this;
    }
  }

  /**
   * startTab keeps its default of 0 when there are no arguments or the tabNumber key is absent.
   */
  private void readTabArguments() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("tabNumber")) {
        startTab = args.getInt("tabNumber");
      }
    }
  }

}
