/*
 * Holds one row view for BaseListAdapter, adding nothing to RecyclerView.ViewHolder.
 */
package in.quirk.customerapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View v) {
        super(v);
    }
}
