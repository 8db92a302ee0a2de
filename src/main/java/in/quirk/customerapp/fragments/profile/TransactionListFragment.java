/*
 * Lists the items of one transaction in a vertical RecyclerView and opens a restaurant's detail
 * screen when a row is selected. onCreate builds the adapter and loads the transaction's items
 * into it. setupRecyclerView, called once the views are found, attaches the layout, spacing,
 * scroll listener and adapter, or shows the empty state when there are no items. A scroll listener
 * can be handed in at any time and is applied whenever the recycler exists. The transaction and
 * view fields are filled by a subclass such as TransactionFragment.
 */
package in.quirk.customerapp.fragments.profile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import in.quirk.customerapp.fragments.partners.RestaurantDetailsBase;
import in.quirk.customerapp.models.Transaction;
import in.quirk.customerapp.models.TransactionRestaurant;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.utils.SpacingItemDecoration;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.ScrollFeedbackRecyclerView;
import in.quirk.customerapp.widgets.TransactionRestaurantView;

@LayoutRef(layoutName = "profile_transaction")
public class TransactionListFragment extends BaseFragment {

    /**
     * Kept so that a listener set before the view exists can be applied later in
     * setupRecyclerView.
     */
    private ScrollFeedbackRecyclerView.FeedbackListener scrollListener;

    Transaction transaction;

    ScrollFeedbackRecyclerView recyclerView;

    EmptyView emptyView;

    ProgressBar progressBar;

    TransactionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);

        adapter = new TransactionAdapter();
        // transaction must be set before this point; items are added once here, and the same
        // adapter is attached again on each later view creation.
        adapter.addItems(transaction.getItems());
    }

    public void setScrollListener(ScrollFeedbackRecyclerView.FeedbackListener listener) {
        scrollListener = listener;

        // Applied at once only when the view exists; otherwise setupRecyclerView applies it later.
        if (recyclerView != null) {
            recyclerView.setFeedbackListener(scrollListener);
        }
    }

    void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Layout and decoration are set on each new recycler, since the view is rebuilt after
        // onDestroyView.
        recyclerView.addItemDecoration(new SpacingItemDecoration(25));
        if (scrollListener != null) {
            recyclerView.setFeedbackListener(scrollListener);
        }

        // A null transaction, null items or an empty list all hide the recycler and show the error
        // state instead.
        if(transaction != null && transaction.getItems() != null && transaction.getItems().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // Load-more is turned off because every item is already in the adapter.
            adapter.setLoadMoreEnabled(false);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            EmptyViewUtils.showErrorState(emptyView, 64000, null);
        }
    }

    private class TransactionAdapter extends BaseListAdapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns the ItemViewHolder from
            // createItemViewHolder.
            bindViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public TransactionAdapter() {
            // Hands the rowitem_transactions layout to BaseListAdapter for the rows.
            super(R.layout.rowitem_transactions);
        }

        @Override
        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType)  {
            ItemViewHolder viewHolder = super.createItemViewHolder(parent, viewType);
            // Only rows whose view is a TransactionRestaurantView get a selection listener from
            // this adapter.
            if(viewHolder.itemView instanceof TransactionRestaurantView) {
                ((TransactionRestaurantView)viewHolder.itemView).
                        setListener(new TransactionRestaurantView.TransactionRestaurantListener() {
                    @Override
                    public void onSelect(TransactionRestaurant transactionRestaurant) {
                        // Logs the navigation before it happens, with this fragment's class as
                        // source and event class and RestaurantDetailsBase as destination.
                        AnalyticsTracker.newEvent()
                                .fromSourceClass(getFragmentClass())
                                .withDestination(RestaurantDetailsBase.class)
                                .withEventClass(getFragmentClass())
                                .addSource(transactionRestaurant)
                                .send();
                        // merchant_id is parsed as an int, so a non-numeric value throws
                        // NumberFormatException.
                        FragmentNavigator.showRestaurantDetail(getActivity(), Integer.parseInt(transactionRestaurant.merchant_id));
                    }
                });
            }
            return viewHolder;
        }

        @Override
        public void bindViewHolder(ItemViewHolder holder, int position) {
            super.bindViewHolder(holder, position);
        }
    }
}
