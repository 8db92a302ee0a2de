/*
 * Shows a user's add-on codes as a vertical list of cards, or an error state when there are none.
 * Subclasses assign the view fields and the benefits list, then call setupRecyclerView. The
 * adapter is made once in onCreate and reused across views. A scroll listener may be set before or
 * after the view exists. Tapping a card logs an analytics event and opens that benefit's detail
 * screen.
 */
package in.quirk.customerapp.fragments.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.quirk.customerapp.R;
import in.quirk.customerapp.adapters.BaseListAdapter;
import in.quirk.customerapp.adapters.ItemViewHolder;
import in.quirk.customerapp.analytics.tracker.AnalyticsTracker;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.fragments.partners.BenefitDetailsFragment;
import in.quirk.customerapp.models.AddOnCodes;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.SpacingItemDecoration;
import in.quirk.customerapp.widgets.AddOnCodeCardView;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.ScrollFeedbackRecyclerView;

import java.util.ArrayList;

@LayoutRef(layoutName = "profile_add_on_codes")
public class AddOnCodesListFragment extends BaseFragment {

    /**
     * Package-private so the subclass can assign the views and benefits directly; the view fields
     * are null while no view exists.
     */
    ScrollFeedbackRecyclerView recyclerView;
    ProgressBar progressBar;
    EmptyView emptyView;
    AddOnCodesAdapter adapter;
    ScrollFeedbackRecyclerView.FeedbackListener scrollListener;
    ArrayList<AddOnCodes> benefits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        adapter = new AddOnCodesAdapter();
    }

    /**
     * Precondition: recyclerView and emptyView are already bound, as the subclass ensures before
     * calling this.
     */
    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(25));

        if (scrollListener != null) {
            recyclerView.setFeedbackListener(scrollListener);
        }
        // A null list and an empty list both lead to the error state with the recycler hidden.
        if (benefits != null && !benefits.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            // A recreated view reuses the adapter, so the rows of the last view are dropped first.
            adapter.clear();
            adapter.addItems(benefits);
            // All rows come from benefits at once, so paging is turned off.
            adapter.setLoadMoreEnabled(false);
            recyclerView.setAdapter(adapter);
        } else {
            EmptyViewUtils.showErrorState(emptyView, 64000, null);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the listener so setupRecyclerView can apply it, and applies it at once if a view is
     * already bound, so callers need not wait for the view.
     */
    public void setScrollListener(ScrollFeedbackRecyclerView.FeedbackListener feedbackListener) {
        this.scrollListener = feedbackListener;
        if (recyclerView != null) {
            recyclerView.setFeedbackListener(scrollListener);
        }
    }

    private class AddOnCodesAdapter extends BaseListAdapter {

        public AddOnCodesAdapter() {
            super(R.layout.rowitem_addoncodes);
        }

        @Override
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder ret = super.createItemViewHolder(parent, viewType);
            // Only card rows get the selection listener; any other row view is returned unchanged.
            if (ret.itemView instanceof AddOnCodeCardView) {
                ((AddOnCodeCardView) ret.itemView)
                        .setListener(new AddOnCodeCardView.AddOnCodeListener() {
                            @Override
                            public void onCodeSelected(AddOnCodes codes) {
                                AnalyticsTracker.newEvent().fromSourceClass(getFragmentClass())
                                        .withDestination(BenefitDetailsFragment.class).withEventClass(getFragmentClass())
                                        .addSource(codes).send();
                                // The code's id is a String and must parse as a decimal int;
                                // otherwise Integer.parseInt throws before navigation happens.
                                FragmentNavigator.showBenefitDetail(getActivity(),
                                        Integer.parseInt(codes.id));
                            }
                        });
            }
            return ret;
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, int position) {
            super.bindViewHolder(holder, position);
        }
    }

}
