package in.quirk.customerapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.quirk.customerapp.R;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c;

public final class AddOnCodesCard_ extends AddOnCodeCardView
    implements a_2, b_2
{

    private boolean initialized = false;
    private final c notifier = new c();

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
        // The guard stops the layout from being inflated twice if onFinishInflate is called again.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.content_add_on_codes, this);
            notifier.a((a_2) this);
        }
        // Runs after the content is inflated, so the superclass hook already sees the child views.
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
        // Unchecked cast: a wrong target type fails with ClassCastException where the result is
        // assigned.
        return (T) findViewById(id);
    }

    @Override
    public void a(a_2 finder) {
        // Each cast must match its widget type in content_add_on_codes. A missing id leaves the
        // field null.
        descriptionView = ((TextView) finder.b(R.id.tvContent));
        imageView = ((ImageView) finder.b(R.id.ivPerksLogo));
    }

}
