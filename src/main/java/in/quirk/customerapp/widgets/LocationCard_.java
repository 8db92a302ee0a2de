package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import in.quirk.customerapp.R;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c;

public final class LocationCard_ extends OutletView
    implements a_2, b_2
{

    private boolean initialized = false;
    private final c notifier = new c();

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
        // The flag ensures item_layout is inflated only once, even if onFinishInflate is called
        // again.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.item_layout, this);
            notifier.a((a_2) this);
        }
        // Runs after the content is inflated, so the superclass hook can reach the child views.
        super.onFinishInflate();
    }

    // Registers this view with its own notifier, then restores the previous one
    private void registerNotifier() {
        c previousNotifier = c.a(notifier);
        c.a((b_2) this);
        c.a(previousNotifier);
    }

    @Override
    public <T extends View> T b(int id) {
        // Unchecked cast: a mismatched view type throws ClassCastException where the result is
        // used.
        return (T) findViewById(id);
    }

    @Override
    public void a(a_2 finder) {
        // Casts must match the TextViews in item_layout. A missing id leaves the field null.
        neighbourhoodName = ((TextView) finder.b(R.id.tvLocationName));
        addressLine = ((TextView) finder.b(R.id.tvAddress));
    }

}
