/*
 * Shows a dialog whose message holds one tappable link that opens the guarantee screen. The
 * constructor only stores its arguments; onCreate builds the view from them. The link text is made
 * clickable and substituted into the message template. The two buttons are shown only when they
 * have text, and their clicks go to an optional listener.
 */
package in.quirk.customerapp.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.fragments.base.FragmentNavigator;

public class LinkMessageDialog extends Dialog implements View.OnClickListener {

    private CharSequence title;
    private CharSequence messageTemplate;
    private CharSequence linkText;
    /**
     * Passed to setCancelable in onCreate.
     */
    private boolean cancelable = true;//back button
    /**
     * Passed to setCanceledOnTouchOutside in onCreate.
     */
    private boolean canceledOnTouchOutside = true;//touch outside
    private CharSequence doneText;
    private CharSequence cancelText;

    private LinkMessageListener listener;
    /**
     * Kept as a FragmentActivity because the link's click handler passes it to FragmentNavigator.
     */
    private FragmentActivity activity;
    private TextView messageView;

    public LinkMessageDialog(FragmentActivity activity, boolean cancelable,
                             boolean canceledOnTouchOutside,
                             CharSequence title,
                             CharSequence messageTemplate,
                             CharSequence linkText,
                             CharSequence doneText,
                             CharSequence cancelText,
                             LinkMessageListener listener) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.messageTemplate = messageTemplate;
        this.linkText = linkText;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.doneText = doneText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    /**
     * requestWindowFeature must run before setContentView, because Android rejects window features
     * once content has been added.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(R.layout.dialog_simple_message);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // A null title hides the view entirely, rather than showing an empty line.
        tvTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
        tvTitle.setText(title != null ? title : "");
        messageView = findViewById(R.id.tvMessage);
        // The span covers the whole link text, from 0 to its length. TextUtils.expandTemplate then
        // puts this styled text in place of ^1 in the template. For example, template "Read ^1
        // now" with link text "terms" gives "Read terms now", where only "terms" is clickable.
        SpannableString spannableString = new SpannableString(linkText);
        spannableString.setSpan(new ClickableSpan() {
            @Override public void onClick(View widget) {
                // Opens the guarantee screen through the activity and then dismisses this dialog,
                // so the dialog does not stay above the new screen.
                FragmentNavigator.showGuarantee(activity, true);
                LinkMessageDialog.this.dismiss();
            }

            // Draws the link in the app's dark_sky_blue colour and underlined.
            @Override public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                ds.setUnderlineText(true);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(TextUtils.expandTemplate(messageTemplate, spannableString));
        // Without LinkMovementMethod, a TextView does not pass taps to ClickableSpans, and the
        // link would not respond.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        // Each button is hidden when its text is null, so only the buttons that were given text
        // can be tapped.
        btnDone.setVisibility(doneText != null ? View.VISIBLE : View.GONE);
        btnDone.setText(doneText != null ? doneText : "");
        TextView btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(cancelText != null ? View.VISIBLE : View.GONE);
        btnCancel.setText(cancelText != null ? cancelText : "");
    }

    /**
     * When a listener is set, it is responsible for dismissing the dialog; without one, either
     * button only dismisses it.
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


    public interface LinkMessageListener {
        void onDone(LinkMessageDialog dialog);

        void onCancel(LinkMessageDialog dialog);
    }
}
