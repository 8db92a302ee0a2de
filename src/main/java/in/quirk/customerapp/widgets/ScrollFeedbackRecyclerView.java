/*
 * RecyclerView that asks a listener to start refreshing whenever a scroll leaves the first item
 * fully visible and the listener says a refresh is allowed. The listener is held weakly so the
 * view does not keep it alive, and only linear layout managers are accepted because the check
 * needs findFirstCompletelyVisibleItemPosition.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

public class ScrollFeedbackRecyclerView extends RecyclerView {

    private WeakReference<FeedbackListener> listenerRef;

    public ScrollFeedbackRecyclerView(Context context) {
        super(context);
    }

    public ScrollFeedbackRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor turns off over-scroll effects; the one-argument constructor keeps
        // the default mode.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        // No fully visible item gives -1, which never triggers a refresh; while the top row stays
        // fully shown, every scroll event calls setRefreshing(true) again.
        int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == 0 && listenerRef != null && listenerRef.get() != null && listenerRef.get().canRefresh())
            listenerRef.get().setRefreshing(true);

        super.onScrolled(dx, dy);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Guards the cast in onScrolled; any other manager throws IllegalArgumentException.
        if (!(layout instanceof LinearLayoutManager))
            throw new IllegalArgumentException(layout.toString() + " must be of type LinearLayoutManager");

        super.setLayoutManager(layout);
    }

    public void setFeedbackListener(FeedbackListener listener) {
        // Each call replaces the reference; once the listener is garbage collected, scrolling
        // stops calling it.
        listenerRef = new WeakReference<>(listener);
    }

    public interface FeedbackListener {
        void setRefreshing(boolean val);
        boolean canRefresh();
    }

}
