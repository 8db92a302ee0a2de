/*
 * Asks the user to confirm sharing a referral, with a "remember me" checkbox whose state is kept
 * in AppPreferences. onCreate fills the title, message and buttons from the stored arguments and
 * hides any whose text is null. It also sets the checkbox from the saved preference. Either button
 * click writes the checkbox back to preferences before handing off to the optional listener, or
 * dismisses the dialog when no listener is set.
 */
package in.quirk.customerapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.store.AppPreferences;

/**
 * The layout name in the annotation matches the layout that onCreate inflates.
 */
@LayoutRef(layoutName = "dialog_share_referral") public class ShareReferralDialog extends Dialog
        implements View.OnClickListener {

    String title;
    String message;
    /**
     * Applied with setCancelable in onCreate.
     */
    boolean cancelable = true;//back button
    /**
     * Applied with setCanceledOnTouchOutside in onCreate.
     */
    boolean canceledOnTouchOutside = true;//touch outside
    String doneText;
    String cancelText;

    private ShareReferralListener listener;
    /**
     * Assigned in onCreate; onClick reads it, which is safe because the buttons exist only once
     * onCreate has run.
     */
    private CheckBox rememberMeBox;
    public ShareReferralDialog(Context context, boolean cancelable,
                               boolean canceledOnTouchOutside,
                               String title,
                               String message, String doneText, String cancelText,
                               ShareReferralListener listener) {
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
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(R.layout.dialog_share_referral);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
        tvTitle.setText(title != null ? title : "");
        TextView tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setVisibility(message != null ? View.VISIBLE : View.GONE);
        tvMessage.setText(message != null ? message : "");
        // Lets any clickable spans in the message receive taps. Because the message is a plain
        // String, it carries no spans of its own.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        TextView btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        btnDone.setVisibility(doneText != null ? View.VISIBLE : View.GONE);
        btnDone.setText(doneText != null ? doneText : "");
        TextView btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(cancelText != null ? View.VISIBLE : View.GONE);
        // Only the cancel label is parsed as HTML. From API 24 on, the two-argument fromHtml with
        // FROM_HTML_MODE_LEGACY is used, and the older one-argument form on earlier versions. A
        // null cancel text parses an empty string, and the button is hidden anyway.
        if(Build.VERSION.SDK_INT>=24)
        btnCancel.setText(Html.fromHtml(cancelText != null ? cancelText : "",Html.FROM_HTML_MODE_LEGACY));
        else
            btnCancel.setText(Html.fromHtml(cancelText != null ? cancelText : ""));

        rememberMeBox = findViewById(R.id.cBoxRememberMe);
        // Starts from the last saved choice, so a user who ticked the box sees it ticked the next
        // time.
        rememberMeBox.setChecked(AppPreferences.getInstance().isShareRememberMe());
    }


    @Override public void onClick(View v) {
        // Saved on either button, so the choice is kept whether the user confirms or cancels.
        AppPreferences.getInstance().setShareRememberMe(rememberMeBox.isChecked());
        // When a listener is set, it must dismiss the dialog itself; otherwise the dialog
        // dismisses on either button.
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


    public interface ShareReferralListener {
        void onDone(ShareReferralDialog dialog);

        void onCancel(ShareReferralDialog dialog);
    }
}
