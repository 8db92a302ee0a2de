/*
 * Card for one past restaurant transaction. setData fills the title, date, neighbourhood, savings
 * and a bill amount whose figure is drawn in black, and wires a tap on the title to the listener.
 * The listener is kept in a field and read when the tap happens, so setListener may be called
 * before or after setData. The one- and two-argument constructors chain to the three-argument one.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import in.quirk.customerapp.models.TransactionRestaurant;
import in.quirk.customerapp.utils.DateUtils;
import in.quirk.customerapp.utils.ViewUtils;
import in.quirk.customerapp.widgets.base.Bindable;

public class TransactionRestaurantView extends CardView
        implements Bindable<TransactionRestaurant> {

    public TextView merchantTitle;
    public TextView date;
    public TextView neighbourhood;
    public TextView savings;
    public TextView amount;
    String outletId;
    private TransactionRestaurantListener listener;

    public TransactionRestaurantView(Context context) {
        this(context, null);
    }

    public TransactionRestaurantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransactionRestaurantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(TransactionRestaurantListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(final TransactionRestaurant transaction) {
        if (transaction != null) {
            this.outletId = transaction.outlet_id;
            ViewUtils.setTextOrHide(merchantTitle, transaction.getMerchantTitle());
            ViewUtils.setTextOrHide(date, DateUtils.convertDate(transaction.getDate_added(), null, null));
            ViewUtils.setTextOrHide(neighbourhood, transaction.getNeighbourhoodTitle());
            // intValue drops the fraction, so savings of 99.75 show as 99. A missing saving hides
            // the line and a missing amount shows no number.
            ViewUtils.setTextOrHide(savings, transaction.getSavings() == null ? null : "Saving : Rs.  " + String.valueOf(transaction.getSavings().intValue()));

            String amt = ": Rs. " + (transaction.getAmount() == null ? "" : String.valueOf(transaction.getAmount().intValue()));
            // With an amount of 250.9 this is "Bill Amount: Rs. 250". The span covers offsets 11
            // to 20, so only ": Rs. 250" turns black and the label keeps the view's own colour.
            String amountText = "Bill Amount" + amt;
            Spannable amountSpannable = new SpannableString(amountText);
            amountSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), "Bill Amount".length(), amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            amount.setText(amountSpannable, TextView.BufferType.SPANNABLE);

            // Each bind installs a new listener that captures this call's transaction, so a reused
            // card reports the item it shows now.
            merchantTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap before setListener, or after the listener is set to null, does
                    // nothing.
                    if (listener != null) {
                        listener.onSelect(transaction);
                    }
                }
            });
        }
    }

    /**
     * Receives the transaction whose title was tapped.
     */
    public interface TransactionRestaurantListener {
        void onSelect(TransactionRestaurant transaction);
    }
}
