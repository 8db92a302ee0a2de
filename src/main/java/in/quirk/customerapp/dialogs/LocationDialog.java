/*
 * Shows a list of outlets in a dialog and reports the outlet the user taps. The outlets passed in
 * are loaded into a vertical RecyclerView through an adapter whose rows are OutletView items.
 * Tapping a row sends the item to the selection listener and closes the dialog; the close icon
 * only closes it.
 */
package in.quirk.customerapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.adapters.BaseListAdapter;
import in.quirk.customerapp.models.Outlets;
import in.quirk.customerapp.widgets.OutletView;

import java.util.ArrayList;

public class LocationDialog extends Dialog {

    Context context;
    ArrayList<Outlets> outlets;
    boolean cancelable = true;//back button
    boolean canceledOnTouchOutside = true;//touch outside

    private OutletSelectionListener listener;

    /**
     * The constructor takes canceledOnTouchOutside before cancelable, the reverse of the other
     * dialogs in this package, so callers must watch the argument order.
     */
    public LocationDialog(Context context, ArrayList<Outlets> outlets, boolean canceledOnTouchOutside,
                          boolean cancelable, OutletSelectionListener listener) {
        super(context);
        this.context = context;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.cancelable = cancelable;
        this.outlets = outlets;
        this.listener = listener;
    }


    /**
     * Created in onCreate, so it is null until the dialog is first shown.
     */
    OutletAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(R.layout.fragment_change_location);
        adapter = new OutletAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds a divider line between the rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // The adapter is filled before it is attached, so the list appears already populated on
        // first layout.
        adapter.addItems(outlets);
        recyclerView.setAdapter(adapter);
        ((ImageView) findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View view) {
                LocationDialog.this.dismiss();
            }
        });
    }


    /**
     * Binds each Outlets item to an OutletView inflated from rowitem_location.
     */
    private class OutletAdapter extends BaseListAdapter<Outlets, OutletView> {

        public OutletAdapter() {
            super(R.layout.rowitem_location);
        }

        /**
         * The listener is called without a null check, so every caller must pass one. The dialog
         * is dismissed after the listener has received the outlet.
         */
        @Override public void onItemClicked(Outlets item) {
            super.onItemClicked(item);
            listener.onOutletSelected(item);
            LocationDialog.this.dismiss();
        }
    }


    public interface OutletSelectionListener {
        void onOutletSelected(Outlets outlets);
    }
}
