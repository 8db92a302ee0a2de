/*
 * Shows a generic message dialog with an optional title and up to two buttons, all taken from
 * constructor arguments. The constructor only stores values; onCreate applies the cancel flags,
 * inflates the layout and hides each text view or button whose text is null. Button clicks go to
 * an optional listener, or simply dismiss the dialog when none is set.
 */
package in.quirk.customerapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import in.quirk.customerapp.R;

public class SimpleMessageDialog extends Dialog
        implements View.OnClickListener {

    /**
     * CharSequence fields let callers pass styled or spanned text, which is shown as given.
     */
    CharSequence title;
    CharSequence message;
    /**
     * Applied to the dialog by setCancelable in onCreate.
     */
    boolean cancelable = true;//back button
    /**
     * Applied to the dialog by setCanceledOnTouchOutside in onCreate.
     */
    boolean canceledOnTouchOutside = true;//touch outside
    CharSequence doneText;
    CharSequence cancelText;

    private SimpleMessageListener listener;

    public SimpleMessageDialog(Context context, boolean cancelable,
                               boolean canceledOnTouchOutside,
                               CharSequence title,
                               CharSequence message, CharSequence doneText, CharSequence cancelText,
                               SimpleMessageListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.doneText = doneText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android does not allow window features once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(R.layout.dialog_simple_message);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // A null title hides the view; an empty string would still leave it visible but blank.
        tvTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
        tvTitle.setText(title != null ? title : "");
        TextView tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setVisibility(message != null ? View.VISIBLE : View.GONE);
        tvMessage.setText(message != null ? message : "");
        // Needed so that ClickableSpans inside a spanned message respond to taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        TextView btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        // A null doneText or cancelText removes that button, so a one-button alert is made by
        // passing null for the other.
        btnDone.setVisibility(doneText != null ? View.VISIBLE : View.GONE);
        btnDone.setText(doneText != null ? doneText : "");
        TextView btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(cancelText != null ? View.VISIBLE : View.GONE);
        btnCancel.setText(cancelText != null ? cancelText : "");
    }


    /**
     * When a listener is set, it decides whether to dismiss; without a listener, either button
     * dismisses the dialog.
     */
    @Override public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnCancel:
                if (listener != null)
                    listener.onCancel(this);
                else
                    dismiss();
                break;
            case R.id.btnDone:
                if (listener != null)
                    listener.onDone(this);
                else
                    dismiss();
                break;
        }
    }


    public interface SimpleMessageListener {
        void onDone(SimpleMessageDialog dialog);

        void onCancel(SimpleMessageDialog dialog);
    }
}
