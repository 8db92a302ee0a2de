/*
 * Binds the view fields of SalonListFragment through the AndroidAnnotations notifier. In onCreate,
 * this fragment's notifier is swapped in while the fragment registers itself as a listener. Then
 * notifyViewChanged in onViewCreated reaches onViewChanged, which looks up the four views and
 * calls setupViews. onCreateView keeps the root view used for lookups, and onDestroyView drops it
 * together with the bound views. builder() produces instances of this subclass.
 */
package in.quirk.customerapp.fragments.partners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;

/**
 * Subclass of {@link SalonListFragment} that inflates and binds its views.
 */
@LayoutRef(layoutName = "salons")
public final class SalonListFragmentInjected extends SalonListFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /** The view notifier. */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    /** The root view. */
    private View rootView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Registration inside injectBundle lands on viewNotifier only while it is the current
        // notifier; the previous one is restored right after.
        final org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, the salon layout is inflated here without attaching it
        // to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recycler_salons,container,false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment drops the destroyed views; onViewChanged binds fresh ones when a new view
        // is created.
        rootView = null;
        recyclerView=null;
        cardSalons=null;
        emptyView=null;
        progressBar=null;
    }

    /**
     * Registers this fragment to be notified when its views are available.
     *
     * @param savedInstanceState the saved instance state
     */
    private void injectBundle(final Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and triggers onViewChanged, which sets up the
        // list.
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    /**
     * A fluent API to instantiate a Fragment which can be injected with view references.
     *
     * @return the fragment builder
     */
    public static SalonListFragmentBuilder builder() {
        return new SalonListFragmentBuilder();
    }

    /**
     * A fluent API to instantiate a Fragment which can be injected with view references.
     */
    public static class SalonListFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<SalonListFragmentBuilder, SalonListFragment> {

        @Override
        public SalonListFragment build() {
            // Builds this subclass rather than the parent, so view binding happens, and applies
            // the builder's arguments.
            final SalonListFragmentInjected fragment = new SalonListFragmentInjected();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews viewFinder) {

        // All four views must be bound before setupViews, which uses recyclerView and emptyView
        // and starts a load that uses cardSalons and progressBar.
        recyclerView = viewFinder.internalFindViewById(R.id.recyclerView);
        cardSalons = viewFinder.internalFindViewById(R.id.cardSalons);
        emptyView = viewFinder.internalFindViewById(R.id.emptyView);
        progressBar = viewFinder.internalFindViewById(R.id.progressBar);
        setupViews();
    }
}
