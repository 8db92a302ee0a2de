/*
 * Supplies FaqTabsFragment with its views and starts its load. onCreate registers the fragment
 * with its own notifier. onCreateView keeps the superclass view or inflates container_faqs.
 * onViewCreated fires the notifier, and onViewChanged looks up the pager, tab strip and empty view
 * before calling reload. onDestroyView clears those fields, which the load callbacks check before
 * touching any view; the Builder takes no extras.
 */
package in.quirk.customerapp.fragments.faq;

import android.os.Bundle;

import in.quirk.customerapp.R;

public final class FaqTabsHostFragment extends in.quirk.customerapp.fragments.faq.FaqTabsFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private android.view.View mRootView;

  private final org.androidannotations.api.view.OnViewChangedNotifier mViewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // mViewInjector is the global notifier only for the length of onCreate, so registration in
    // injectDependencies goes to it; the previous notifier is restored afterwards.
    org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(mViewInjector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends android.view.View> T internalFindViewById(int id) {
    // Null before onCreateView and after onDestroyView.
    return mRootView == null ? null : (T) mRootView.findViewById(id);
  }

  @Override
  public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
    mRootView =  super.onCreateView(inflater, container, savedInstanceState);
    if(mRootView == null) {
      // Fallback used only when the superclass returns no view; attachToRoot is false because the
      // framework attaches the returned view itself.
      mRootView = inflater.inflate(R.layout.container_faqs, container, false);
    }
    return mRootView;
  }

  @Override
  public void onDestroyView() {
    // Nulling viewPager here makes a late network callback return early instead of touching a
    // destroyed view.
    super.onDestroyView();
    // Sets all views to null on destroy
    mRootView = null;
    viewPager = null;
    tabStrip = null;
    emptyView = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    // There are no arguments to read, so registration is the only setup done before
    // super.onCreate.
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged(finder), which starts a new load each time a view is created.
    mViewInjector.notifyViewChanged(this);
  }

  /**
   * Create the appropriate {@link android.support.v4.app.Fragment} with proper arguments.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
    this.viewPager = (android.support.v4.view.ViewPager) finder.internalFindViewById(R.id.viewPager);
    this.tabStrip = (in.quirk.customerapp.widgets.PagerSlidingTabStrip) finder.internalFindViewById(R.id.psts_tabs);
    this.emptyView = (in.quirk.customerapp.widgets.EmptyView) finder.internalFindViewById(R.id.emptyView);
    // Runs after all three lookups, since loadFaqs writes to emptyView at once and its callbacks
    // use viewPager and tabStrip.
    reload();
  }

  /**
   * Builder for the {@link FaqTabsFragment} fragment.
   */
  public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, FaqTabsFragment> {

    public FaqTabsFragment build() {
      // Creates this subclass so the view lookups above run; the arguments are set but nothing
      // here reads them.
      FaqTabsHostFragment fragment = new FaqTabsHostFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
