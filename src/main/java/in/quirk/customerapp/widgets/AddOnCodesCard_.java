/*
 * Extends AddOnCodeCardView so it inflates content_add_on_codes into itself and then fills
 * descriptionView and imageView from that layout. Each constructor registers the view as the only
 * listener on a notifier it owns. The first onFinishInflate inflates the layout and fires that
 * notifier, which calls onViewChanged to look up the child views.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.quirk.customerapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddOnCodesCard_ extends AddOnCodeCardView
    implements HasViews, OnViewChangedListener
{

    private boolean initialized = false;
    /**
     * Per-instance notifier, so firing it reaches only this view's onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public AddOnCodesCard_(Context context) {
        super(context);
        registerNotifier();
    }

    public AddOnCodesCard_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerNotifier();
    }

    public AddOnCodesCard_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerNotifier();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the layout is inflated only once; a second call would otherwise add
        // a second copy of the children.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.content_add_on_codes, this);
            // Must come after inflate: onViewChanged looks up R.id.tvContent and R.id.ivPerksLogo,
            // which exist only once the layout has been added.
            notifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    // Registers this view with its own notifier, then restores the previous one
    private void registerNotifier() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: returns null when the id is absent, and a wrong target type fails at the
        // caller's assignment with a ClassCastException.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Both fields are inherited from AddOnCodeCardView and stay null until this runs.
        descriptionView = ((TextView) finder.internalFindViewById(R.id.tvContent));
        imageView = ((ImageView) finder.internalFindViewById(R.id.ivPerksLogo));
    }

}
