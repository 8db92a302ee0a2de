/*
 * Extends OutletView so it inflates item_layout into itself and then assigns neighbourhoodName and
 * addressLine from it. Every constructor registers the view as the sole listener of its own
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, which calls
 * onViewChanged to resolve the two text views.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import in.quirk.customerapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationCard_ extends OutletView
    implements HasViews, OnViewChangedListener
{

    private boolean initialized = false;
    /**
     * Belongs to this view alone, so firing it reaches only this instance's onViewChanged.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public LocationCard_(Context context) {
        super(context);
        registerNotifier();
    }

    public LocationCard_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerNotifier();
    }

    public LocationCard_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerNotifier();
    }

    @Override
    public void onFinishInflate() {
        // Ensures item_layout is inflated once; inflating again would add a duplicate set of
        // children.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.item_layout, this);
            // Must run after inflate, because tvLocationName and tvAddress exist only once the
            // layout has been added.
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
        // Unchecked cast: yields null for an unknown id, and a wrong type throws
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Both fields are inherited from OutletView and remain null until this is called.
        neighbourhoodName = ((TextView) finder.internalFindViewById(R.id.tvLocationName));
        addressLine = ((TextView) finder.internalFindViewById(R.id.tvAddress));
    }

}
