/*
 * A subclass of AddOnCodesListFragment that wires its views and arguments by hand through the
 * AndroidAnnotations notifier. onCreate registers the fragment as a view listener and copies the
 * "benefits" list from the arguments. After the view is made, onViewCreated fires the notifier,
 * whose callback onViewChanged looks up the list, progress and empty views and then calls
 * setupRecyclerView. onDestroyView drops every view reference so none outlives its view. Instances
 * come from the nested builder, which stores the list under the same key that readArguments reads.
 */
package in.quirk.customerapp.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.models.AddOnCodes;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.ScrollFeedbackRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

@LayoutRef(layoutName = "profile_add_on_codes")
public final class AddOnCodesFragment extends AddOnCodesListFragment implements
        HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; every view lookup goes through it.
     */
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier while the listeners get registered
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // viewNotifier is the current notifier only between the two replaceNotifier calls, so
        // registration lands on it. Arguments are read here, before the view exists, so benefits
        // is ready for setupRecyclerView.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations do not go to this fragment's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged finds views
        // only while rootView is set.
        return rootView == null ? null : rootView.findViewById(resId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to fragment_recycler when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // From AddOnCodesListFragment
        this.recyclerView = null;
        this.progressBar = null;
        this.emptyView = null;
    }

    /**
     * Must run while viewNotifier is the current notifier, as onCreate arranges, or this fragment
     * would not receive onViewChanged.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged below on this fragment after super.onViewCreated, so the fields are
        // bound again for each new view.
        viewNotifier.notifyViewChanged(this);
    }

    public static AddOnCodesFragmentBuilder newBuilder() {
        return new AddOnCodesFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.recyclerView = (ScrollFeedbackRecyclerView) finder.internalFindViewById(R.id.recyclerView);
        this.progressBar = (ProgressBar) finder.internalFindViewById(R.id.progressBar);
        this.emptyView = (EmptyView) finder.internalFindViewById(R.id.emptyView);
        // Runs only after the three views are bound, because setupRecyclerView uses recyclerView
        // and emptyView directly.
        setupRecyclerView();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // If the key is absent, benefits stays null, and setupRecyclerView then shows the error
        // state.
        if (args.containsKey("benefits")) {
            this.benefits = args.getParcelableArrayList("benefits");
        }
    }

    /**
     * build is declared to return the list fragment type but creates this subclass, so the hand
     * wiring above applies.
     */
    public static class AddOnCodesFragmentBuilder extends FragmentBuilder<AddOnCodesFragmentBuilder, AddOnCodesListFragment> {
        @Override
        public AddOnCodesListFragment build() {
            AddOnCodesListFragment result = new AddOnCodesFragment();
            result.setArguments(args);
            return result;
        }

        public AddOnCodesFragmentBuilder withBenefits(ArrayList<AddOnCodes> val) {
            // The key must match the one readArguments looks for.
            args.putParcelableArrayList("benefits", val);
            return this;
        }
    }
}
