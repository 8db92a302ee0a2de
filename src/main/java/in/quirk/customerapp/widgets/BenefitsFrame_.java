/*
 * Extends BenefitsView so it inflates content_benefits into itself and then assigns its image,
 * title and rating fields from that layout. The three constructors all register the view as the
 * listener of a notifier owned by this instance. On the first onFinishInflate the layout is
 * inflated and the notifier fires, and its callback onViewChanged performs the view lookups.
 */
package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import in.quirk.customerapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BenefitsFrame_ extends BenefitsView
    implements HasViews, OnViewChangedListener
{

    private boolean initialized = false;
    /**
     * Owned by this instance, so notifyViewChanged calls back only this view.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public BenefitsFrame_(Context context) {
        super(context);
        registerNotifier();
    }

    public BenefitsFrame_(Context context, AttributeSet attr) {
        super(context, attr);
        registerNotifier();
    }

    public BenefitsFrame_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerNotifier();
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating content_benefits a second time, which would duplicate the
        // children.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.content_benefits, this);
            // Has to follow inflate, since the ids looked up in onViewChanged belong to the newly
            // added layout.
            notifier.notifyViewChanged((HasViews) this);
        }
        // The parent's onFinishInflate runs only after the fields have been assigned.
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
        // Unchecked cast: gives null for a missing id, and a type mismatch surfaces as a
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // image, title and rating are inherited from BenefitsView and stay null until this
        // callback runs.
        image = ((ImageView) finder.internalFindViewById(R.id.ivRestaurantImage));
        title = ((TextView) finder.internalFindViewById(R.id.tvBenefitsName));
        rating = ((RatingBar) finder.internalFindViewById(R.id.ratingBar));
    }

}
