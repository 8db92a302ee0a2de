/*
 * Adds view binding to BenefitsFragment through the AndroidAnnotations notifier. During onCreate
 * the fragment registers itself as a listener on its own notifier. After the view is created,
 * onViewCreated fires that notifier, which calls onViewChanged to look up the recycler, empty view
 * and progress bar and then start loading. onDestroyView clears those references again, and the
 * static builder creates instances with their arguments attached.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.EmptyView;

@LayoutRef(layoutName = "benefits")

public final class BenefitsFragment_ extends BenefitsFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
  private final org.androidannotations.api.view.OnViewChangedNotifier binderHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
  private View rootView;
  @Override
  public void onCreate(Bundle savedState) {
    // The private notifier is made current only for the span of injectMembers and super.onCreate,
    // so the listener registration lands on it; the previous notifier is put back afterwards.
    org.androidannotations.api.view.OnViewChangedNotifier previousBinder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(binderHelper);
    injectMembers(savedState);
    super.onCreate(savedState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousBinder);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, because rootView is null at those
    // times.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    // A view supplied by the superclass wins; fragment_recycler_benefits is inflated only when the
    // superclass returns null.
    rootView = super.onCreateView(inflater, container, savedState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_recycler_benefits, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    // Clearing the bound views stops the fragment from holding the old hierarchy once its view is
    // destroyed; onViewChanged binds them afresh when a new view is created.
    recyclerView = null;
    emptyView = null;
    progressBar = null;
  }

  private void injectMembers(Bundle savedState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binderHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
  }

  public static BenefitsFragmentBuilder builder() {
    return new BenefitsFragmentBuilder();
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews views) {
    recyclerView = ((RecyclerView) views.internalFindViewById(R.id.recyclerView));
    emptyView = ((EmptyView) views.internalFindViewById(R.id.emptyView));
    progressBar = ((ProgressBar) views.internalFindViewById(R.id.progressBar));
    // Runs after the three lookups so the fields are assigned by the time reload and setupRecycler
    // execute.
    reload();
    setupRecycler();
  }

  public static class BenefitsFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<BenefitsFragmentBuilder, BenefitsFragment> {

    public BenefitsFragment build() {
      // Always yields a BenefitsFragment_, typed as the base class.
      BenefitsFragment fragment_ = new BenefitsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }

}
