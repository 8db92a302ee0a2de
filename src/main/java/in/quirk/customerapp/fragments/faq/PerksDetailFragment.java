/*
 * Supplies PerksFragment with its views and its data. onCreate registers the fragment with its own
 * notifier and copies the "faq" argument into perks. onCreateView keeps the superclass view, which
 * PerksFragment returns after showing the location dialog, or inflates fragment_faq. onViewCreated
 * fires the notifier, and onViewChanged looks up the list and empty view, then calls refresh to
 * fill the list. The Builder stores a Faq under the same "faq" key.
 */
package in.quirk.customerapp.fragments.faq;

import android.os.Bundle;

import in.quirk.customerapp.R;
import in.quirk.customerapp.models.Faq;

public final class PerksDetailFragment extends in.quirk.customerapp.fragments.faq.PerksFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private android.view.View mRootView;

  private final org.androidannotations.api.view.OnViewChangedNotifier mViewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // For the length of onCreate mViewInjector is the global notifier, so injectDependencies
    // registers with it; the earlier notifier is put back after.
    org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(mViewInjector);
    // Runs before super.onCreate, so perks is read from the arguments first.
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends android.view.View> T internalFindViewById(int id) {
    // Null when no view exists.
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
    // The fields are then cleared so no reference into the destroyed view remains; the next
    // onViewChanged reassigns them.
    super.onDestroyView();
    // Sets all views to null on destroy
    mRootView = null;
    perksList = null;
    emptyView = null;
  }

  private void injectDependencies(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    readPerkArgument();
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
    // The perks list is found under the elFaqs id, the same id the FAQ page uses, since both fall
    // back to fragment_faq.
    this.perksList = (android.widget.ExpandableListView) finder.internalFindViewById(R.id.elFaqs);
    this.emptyView = (in.quirk.customerapp.widgets.EmptyView) finder.internalFindViewById(R.id.emptyView);
    // Runs after both fields are assigned; refresh builds from perks.perks, so perks is expected
    // to have come from the arguments by now.
    refresh();
  }

  private void readPerkArgument() {
    Bundle args = getArguments();
    // Without arguments or the key, perks keeps its current value.
    if (args != null && args.containsKey("faq")) {
      perks = (Faq) args.getParcelable("faq");
    }
  }

  /**
   * Builder for the {@link PerksFragment} fragment.
   */
  public static class Builder extends org.androidannotations.api.builder.FragmentBuilder<Builder, PerksFragment> {

    public PerksFragment build() {
      // Builds this subclass so the injection runs; the return type is PerksFragment.
      PerksDetailFragment fragment = new PerksDetailFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public Builder withFaq(Faq faq) {
      // The key matches the one readPerkArgument reads.
      args.putParcelable("faq", faq);
      return this;
    }
  }
}
