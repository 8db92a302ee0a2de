/*
 * A full-area placeholder that stays hidden until a caller shows either an error/empty state with
 * an icon and up to three texts, or a loading state with a spinner. Both show methods switch the
 * child views and then make the frame visible; hide makes it GONE.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.quirk.customerapp.R;

public class EmptyView extends FrameLayout {
    private ImageView iconView;
    public TextView messageView, titleView, retryMessageView;
    private ProgressBar progressBar;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this frame; the
        // findViewById calls below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.new_empty_view, this, true);

        messageView = (TextView) findViewById(R.id.tvMessage);
        titleView = (TextView) findViewById(R.id.tvTitle);
        retryMessageView = (TextView) findViewById(R.id.tvRetryMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        iconView = (ImageView) findViewById(R.id.imgIcon);
        // Starts GONE, so nothing shows until showContent or showLoading is called.
        hide();
    }


    /**
     * icon is a drawable resource id, and the click listener goes on the icon. Any text that is
     * null or empty hides its TextView instead of leaving an empty gap.
     */
    public void showContent(int icon, CharSequence retryMessage, CharSequence title,
                     CharSequence message, OnClickListener onClickListener) {
        iconView.setVisibility(VISIBLE);
        iconView.setImageResource(icon);
        progressBar.setVisibility(GONE);
        iconView.setOnClickListener(onClickListener);

        retryMessageView.setVisibility(TextUtils.isEmpty(retryMessage) ? GONE :VISIBLE);
        retryMessageView.setText(retryMessage);

        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE :VISIBLE);
        titleView.setText(title);

        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE :VISIBLE);
        messageView.setText(message);
        if(getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }


    public void hide(){
        setVisibility(GONE);
    }

    public void showLoading() {
        // Hiding the icon also means the click listener set by showContent has nothing visible to
        // tap.
        iconView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        retryMessageView.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        // Fixed strings, which replace any title and message left by showContent.
        titleView.setText("Loading");
        messageView.setVisibility(VISIBLE);
        messageView.setText("Please wait while we load the contents");
        if(getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }
}
