/*
 * Gives the app's screens shared lifecycle behaviour. On create it builds a bus subscriber and,
 * when AdvertisingIdUtils reports a changed Firebase token, uploads that token. On resume it sets
 * isResumed, registers the subscriber and asks RemoteConfigManager to fetch its config. On pause
 * it clears the flag and unregisters the subscriber, so subclasses get onRestaurantSelected only
 * while resumed. The toolbar's home button is mapped to back navigation.
 */
package in.quirk.customerapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

import in.quirk.customerapp.R;
import in.quirk.customerapp.bus.BusProvider;
import in.quirk.customerapp.bus.events.OpenRestaurantDetailsEvent;
import in.quirk.customerapp.store.RemoteConfigManager;
import in.quirk.customerapp.utils.AdvertisingIdUtils;
import in.quirk.customerapp.utils.LogUtils;

/**
 * Base for the app's activities. It tracks whether the activity is resumed and forwards
 * OpenRestaurantDetailsEvent posts to onRestaurantSelected.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * True from onResume until onPause. GoogleApiActivity checks it before showing an error
     * dialog.
     */
    public boolean isResumed;
    private TextView titleView;
    Object eventSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate subscriber object is handed to the bus rather than this activity. Its @Subscribe
        // method passes on only the event partnerId.
        eventSubscriber = new Object() {
            @Subscribe
            public void onOpenRestaurantDetailsEvent(
                    OpenRestaurantDetailsEvent event) {
                onRestaurantSelected(event.partnerId);
            }
        };
        // Any Throwable from the token lookup or upload is logged and swallowed, so onCreate still
        // completes.
        try {
            String gcmId = FirebaseInstanceId.getInstance().getToken();
            if (AdvertisingIdUtils.isGcmIdChanged(gcmId)) {
                AdvertisingIdUtils.uploadGcmId(gcmId);
            }
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
    }


    /**
     * Empty by default. Subclasses override it to react to a selected partnerId.
     */
    public void onRestaurantSelected(long partnerId) {

    }

    /**
     * tvTitle is looked up again on each call, so this works only after a layout containing that
     * id is set. If the view is absent, nothing happens.
     */
    public void setTitle(String title) {
        try {
            titleView = (TextView) findViewById(R.id.tvTitle);
            if (titleView != null) {
                titleView.setText(title);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTitleChanged(String title) {

    }

    /**
     * Returns the runtime subclass, not BaseActivity.
     */
    public Class getActivityClass() {
        return this.getClass();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Registering here and unregistering in onPause keeps every register paired with one
        // unregister across resume cycles.
        BusProvider.getInstance().bus.register(eventSubscriber);
        RemoteConfigManager.getInstance().fetchConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        BusProvider.getInstance().bus.unregister(eventSubscriber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        switch (item.getItemId()) {
            // Home is consumed here as back navigation. Every other item goes to the superclass.
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
