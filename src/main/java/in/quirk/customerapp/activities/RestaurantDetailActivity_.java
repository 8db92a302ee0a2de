/*
 * Extends RestaurantBaseActivity for the partner details screen with fullscreen setup, toolbar
 * binding and an intent builder. onCreate installs this instance's OnViewChangedNotifier and
 * registers the activity with it. Each setContentView overload fires the notifier, so
 * onViewChanged binds the toolbar and calls setupToolbar. The nested IntentBuilder writes
 * partnerId under the same key that loadExtras reads.
 */
package in.quirk.customerapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;

/**
 * Reads partnerId from extras and calls onDataLoaded before the base onCreate. It does so again
 * whenever a new intent is set.
 */
@LayoutRef(layoutName = "partner_details")
public final class RestaurantDetailActivity_
        extends RestaurantBaseActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate; each setContentView overload fires it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in setupFullscreen goes to this notifier; the earlier notifier is put
        // back once the base onCreate returns.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        // Extras and onDataLoaded run here, ahead of super.onCreate and before any view exists.
        setupFullscreen(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewNotifier);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void setupFullscreen(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The window flag is set before the base class sets any content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    public static RestaurantDetailActivity_.IntentBuilder intent(Context context) {
        return new RestaurantDetailActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews binder) {
        // The toolbar field must be bound before setupToolbar, which uses it.
        toolbar = (Toolbar) binder.internalFindViewById(R.id.toolbar);
        setupToolbar();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("partnerId")) {
                // If the key is missing, partnerId keeps its earlier or default value.
                partnerId = extras_.getInt("partnerId");
            }
        }
        // This runs whether or not extras or the partnerId key exist, so onDataLoaded may see a
        // partnerId that the current intent did not set.
        onDataLoaded();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent reloads partnerId and calls onDataLoaded again.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder
            < RestaurantDetailActivity_.IntentBuilder > {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context,
                    RestaurantDetailActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The target is picked in order: support fragment, platform fragment, Activity context
            // for a result, and otherwise plain startActivity with requestCode dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(
                                ((Activity) context),
                                intent,
                                requestCode,
                                lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public RestaurantDetailActivity_.IntentBuilder setPartnerId(int partnerId) {
            // Writes an int extra named "partnerId", matching loadExtras, and returns the builder
            // for chaining.
            return super.extra("partnerId", partnerId);
        }

    }

}
