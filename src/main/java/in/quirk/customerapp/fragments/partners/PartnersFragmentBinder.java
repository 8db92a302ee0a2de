/*
 * Subclass of PartnersFragment that finds the parent's views and hands them over. onCreate swaps
 * in its own notifier and registers itself as listener while the parent's onCreate runs.
 * onCreateView keeps the parent's view or inflates fragment_recycler_partners. onViewCreated fires
 * the notifier, whose onViewChanged looks up the four views and calls setupRecyclerView, which
 * starts the load. onDestroyView clears the root and view fields.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.widgets.EmptyView;

@LayoutRef(layoutName = "partners")
public final class PartnersFragmentBinder extends PartnersFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View rootView;

    private void injectViews(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made viewInjector.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        this.recyclerView = (RecyclerView) viewFinder.internalFindViewById(R.id.recyclerView);
        this.partnersCard = (CardView) viewFinder.internalFindViewById(R.id.cardPartners);
        this.emptyView = (EmptyView) viewFinder.internalFindViewById(R.id.emptyView);
        this.progressBar = (ProgressBar) viewFinder.internalFindViewById(R.id.progressBar);
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectViews runs before super.onCreate, and previousNotifier is handed back only after
        // super.onCreate returns.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewInjector);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then give null
        // views.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_recycler_partners, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewInjector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.recyclerView = null;
        this.partnersCard = null;
        this.emptyView = null;
        this.progressBar = null;
    }

    public static PartnersFragmentBuilder builder() {
        return new PartnersFragmentBuilder();
    }

    public static class PartnersFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<PartnersFragmentBuilder, PartnersFragment> {
        public PartnersFragment build() {
            // Always builds the binder subclass, so its views get wired, and copies the builder's
            // arguments onto it.
            PartnersFragment fragment = new PartnersFragmentBinder();
            fragment.setArguments(this.args);
            return fragment;
        }
    }

}
