/*
 * A generic RecyclerView adapter that keeps a list of items, inflates one layout per row and fills
 * each row through the Bindable interface. Subclasses override hooks for clicks, retries and
 * paging. A data observer registered in the constructor refreshes an optional empty view after
 * full data-set changes; depending on emptyState, that view shows progress, a no-data or
 * no-results message, or an error with retry. When load-more is enabled, binding the last item
 * calls onLoadMore. Each row's position reaches the click handlers through the view's tag.
 */
package in.quirk.customerapp.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import in.quirk.customerapp.R;
import in.quirk.customerapp.utils.EmptyViewUtils;
import in.quirk.customerapp.widgets.EmptyView;
import in.quirk.customerapp.widgets.base.Bindable;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<DataItemClass, ViewClass extends View> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {


    /**
     * The list is public and can be changed directly, but the view sees changes only after a
     * notify call.
     */
    public ArrayList<DataItemClass> items;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOADMORE = 1;
    /**
     * -1 means no state. 0 shows progress. 200 and 64000 show a no-data message. 700 shows a
     * no-results message. Any other value shows an error with retry.
     */
    public int emptyState = -1;

    private ProgressBar loadMoreProgress;
    /**
     * This layout is inflated for every TYPE_ITEM row; its root view must implement Bindable,
     * because bindViewHolder casts to it.
     */
    private int layoutRes = -1;
    private boolean loadMoreEnabled = false;

    public View emptyView;


    public BaseListAdapter(int layoutRes, boolean loadMoreEnabled) {

        this.layoutRes = layoutRes;
        this.loadMoreEnabled = loadMoreEnabled;
        items = new ArrayList<>();
        // Only onChanged refreshes the empty view, so it updates after notifyDataSetChanged but
        // not after range-level notifications.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }
        });
    }

    public BaseListAdapter(int layoutRes) {
        // This constructor turns load-more on by default.
        this(layoutRes, true);
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
        refreshEmptyView();
    }

    public void setEmptyState(int emptyState) {
        this.emptyState = emptyState;
        // When items are present, the new state is only stored; it is shown on the next full data
        // change.
        if (this.getItemCount() == 0) {
            notifyDataSetChanged();
        }
    }

    public void refreshEmptyView() {
        if (emptyView != null) {
            // Visibility depends only on the item count; this step applies even when emptyState is
            // -1 or the view is not an EmptyView.
            emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
        if (emptyState != -1 && emptyView != null && emptyView instanceof EmptyView) {
            switch (emptyState) {
                case -1:
                    break;
                case 0:
                    // Progress is shown without checking the item count, unlike the 200, 64000 and
                    // 700 cases.
                    EmptyViewUtils.showProgress((EmptyView) emptyView);
                    break;
                case 200:
                case 64000:
                    if (getItemCount() == 0) {
                        EmptyViewUtils.showCustomError((EmptyView) emptyView, R.drawable.ic_error_generic_inset, null, "Sorry, we couldn't find any data here", null, null);
                    }
                    break;

                case 700:
                    if (getItemCount() == 0) {
                        EmptyViewUtils.showCustomError((EmptyView) emptyView, R.drawable.ic_error_generic_inset, null, "There are no results for these filters.", null, null);
                    }
                    break;

                default:
                    // Any other code is passed to showErrorState without checking the item count;
                    // its retry listener calls retry(), which does nothing unless a subclass
                    // overrides it.
                    EmptyViewUtils.showErrorState((EmptyView) emptyView, this.emptyState, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retry();
                        }
                    });
            }
        }
    }


    /**
     * Items are cleared and the view is told at once, so no layout or tap sees rows of the old
     * list.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Null elements are skipped: a list of 3 with one null adds 2, and a null list adds nothing.
     * new Handler() uses the calling thread's Looper, so the caller needs one, and the posted
     * notification runs only after this call returns.
     */
    public void addItems(List<DataItemClass> items) {
        if (items != null) {
            for (DataItemClass dataItem : items) {
                if (dataItem != null) this.items.add(dataItem);
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    public void onLoadMore() {

    }

    public DataItemClass getItem(int i) {
        // Reaching the last item asks for more data
        if (loadMoreEnabled && i == getItemCount() - 1) {
            onLoadMore();
        }
        // A position equal to the size returns null instead of throwing; larger positions still
        // throw.
        if (i == items.size()) return null;
        return items.get(i);
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; this class does not enable stable ids.
        return position;
    }

    public void onItemClicked(DataItemClass item) {

    }

    public void retry() {
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder vh = null;
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(layoutRes, parent, false);
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
                vh = new ItemViewHolder(v);
                break;

            case TYPE_LOADMORE:

                // Only the most recently inflated progress view is kept in the field.
                loadMoreProgress = (ProgressBar) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tv_loadmore_message, parent, false);
                vh = new ItemViewHolder(loadMoreProgress);
                break;
        }
        return vh;
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                // The position at bind time is stored as the tag, and onClick and onLongClick read
                // it back.
                holder.itemView.setTag(position);
                ((Bindable) holder.itemView).setData(getItem(position));
                break;

            case TYPE_LOADMORE:
                // On a load-more row, getItem is called only for its side effect of calling
                // onLoadMore.
                getItem(position);
                break;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }


    @Override
    public void onClick(View v) {
        // Clicking the last item while load-more is enabled also calls onLoadMore, because the
        // lookup goes through getItem.
        onItemClicked(getItem((Integer) v.getTag()));
    }


    @Override
    public boolean onLongClick(View v) {
        // A long click reports the same item as a normal click and returns true, so the event
        // counts as consumed.
        onItemClicked(getItem((Integer) v.getTag()));
        return true;

    }

}
