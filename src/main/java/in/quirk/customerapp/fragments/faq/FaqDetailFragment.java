/*
 * Supplies FaqListFragment with its views and its FAQ data. onCreate registers the fragment with
 * its own notifier and copies the "faq" argument into faq. onViewCreated fires that notifier, and
 * onViewChanged looks up the expandable list and empty view, then calls refresh to fill the list.
 * The Builder stores a Faq under the same key, and FaqTabsFragment uses it for its first tab.
 */
package in.quirk.customerapp.fragments.faq;

import android.os.Bundle;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.Faq;

/**
 * Views come from onViewChanged(finder) after onViewCreated; layout fragment_faq is the fallback in
 * onCreateView.
 */
@LayoutRef(layoutName = "faqs")
public final class FaqDetailFragment extends in.quirk.customerapp.fragments.faq.FaqListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private android.view.View mRootView;

  private final org.androidannotations.api.view.OnViewChangedNotifier mViewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // mViewInjector is the global notifier only during onCreate, so injectDependencies registers
    // with it; the previous one is restored after.
    org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(mViewInjector);
    // Runs before super.onCreate, so faq is set before the superclass's onCreate executes.
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends android.view.View> T internalFindViewById(int id) {
    // Null whenever no view exists, that is before onCreateView or after onDestroyView.
    return mRootView == null ? null : (T) mRootView.findViewById(id);
  }

  @Override
  public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
    mRootView =  super.onCreateView(inflater, container, savedInstanceState);
    if(mRootView == null) {
      mRootView = inflater.inflate(R.layout.fragment_faq, container, false);
    }
    return mRootView;
  }

  @Override
  public void onDestroyView() {
    // The fields are then cleared so no reference into the destroyed view remains; onViewChanged
    // reassigns them for the next view.
    super.onDestroyView();
    // Sets all views to null on destroy
    mRootView = null;
    faqList = null;
    emptyView = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    readFaqArgument();
  }

  @Override
  public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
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
    this.faqList = (android.widget.ExpandableListView) finder.internalFindViewById(R.id.elFaqs);
    this.emptyView = (in.quirk.customerapp.widgets.EmptyView) finder.internalFindViewById(R.id.emptyView);
    // Runs after both fields are assigned because populateList uses faqList; refresh does nothing
    // while faq is null.
    refresh();
  }

  private void readFaqArgument() {
    Bundle args = getArguments();
    // Without arguments or a "faq" key, faq keeps its current value.
    if (args != null && args.containsKey("faq")) {
      faq = (Faq) args.getParcelable("faq");
    }
  }

  /**
   * Builder for the {@link FaqListFragment} fragment.
   */
  public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, FaqListFragment> {

    public FaqListFragment build() {
      // Builds this subclass so the injection runs, though the return type is FaqListFragment.
      FaqDetailFragment fragment = new FaqDetailFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public Builder withFaq(Faq faq) {
      // FaqTabsFragment passes the fetched Faq here when it creates the first page.
      args.putParcelable("faq", faq);
      return this;
    }
  }
}
