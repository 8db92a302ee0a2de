/*
 * Card that shows one add-on code offer. setData loads the offer image, builds the description by
 * placing a tappable copy of the code and the expiry date into the description template, and wires
 * image taps to an optional listener. Tapping the code puts it on the system clipboard and shows a
 * short toast. descriptionView and imageView are public and are not assigned in this class, so
 * both must be set before setData runs.
 */
package in.quirk.customerapp.widgets;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import in.quirk.customerapp.R;
import in.quirk.customerapp.models.AddOnCodes;
import in.quirk.customerapp.utils.ImageUtils;
import in.quirk.customerapp.widgets.base.Bindable;

public class AddOnCodeCardView extends CardView implements Bindable<AddOnCodes> {

    public TextView descriptionView;
    public ImageView imageView;

    /**
     * Optional; while null, image taps do nothing.
     */
    private AddOnCodeListener listener;

    public AddOnCodeCardView(Context context) {
        this(context, null);
    }

    public AddOnCodeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddOnCodeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(AddOnCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(final AddOnCodes codes) {
        // A null codes object changes nothing, so the views keep whatever an earlier bind put in
        // them.
        if (codes != null) {
            ImageUtils.loadImageNoFade(imageView, codes.getImg());

            // The span covers the whole code string, so tapping any character copies all of it.
            final SpannableString spannable = new SpannableString(codes.code);
            spannable.setSpan(new ClickableSpan() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onClick(View view) {
                    // Devices below Honeycomb only have the older text clipboard API; newer ones
                    // receive a ClipData labelled "code".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(spannable);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("code", spannable);
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(getContext(), "Code Copied", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    // Only the color is set and the superclass is not called, so the code is drawn
                    // without the default link underline.
                    paint.setColor(ContextCompat.getColor(getContext(), R.color.dark_sky_blue));
                }
            }, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // expandTemplate replaces ^1 with the clickable code and ^2 with the expiry date; for
            // a description "Use ^1 by ^2" and code "ABC", the view shows "Use ABC by" followed by
            // the date, with ABC tappable.
            descriptionView.setText(TextUtils.expandTemplate(codes.getDescription(), spannable, codes.expiry_date));
            // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after setData still receives
                    // the event.
                    if (listener != null)
                        listener.onCodeSelected(codes);
                }
            });
        }
    }

    /**
     * Receives the bound codes object when the card's image is tapped.
     */
    public interface AddOnCodeListener {
        void onCodeSelected(AddOnCodes codes);
    }
}
