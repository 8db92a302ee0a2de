/*
 * Salon detail screen built on PartnerDetailActivity with the AndroidAnnotations view-injection
 * API. onCreate makes its own notifier current around super.onCreate. Before that, setupWindow
 * registers this activity as a listener, makes the window fullscreen and reads the partnerId extra
 * into salonId. Each setContentView overload then notifies the injector, and onViewChanged finds
 * the toolbar and calls setupToolbar, which shows the fragment for the salonId already read.
 * setIntent reads the extra again, and IntentBuilder builds launch intents carrying it.
 */
package in.quirk.customerapp.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;

@LayoutRef(layoutName = "salon_details")
public final class SalonDetailsActivity_ extends PartnerDetailActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injector must be current before setupWindow, so the listener registration lands in
        // it. The previous notifier is restored once super.onCreate has finished.
        org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        setupWindow( savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void setupWindow(Bundle savedInstanceState) {
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so the window is fullscreen before any content view exists.
        getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN, 
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
       // Reading the extra before super.onCreate sets the layout means salonId is ready when
       // onViewChanged calls setupToolbar.
       readPartnerId();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is set lets internalFindViewById resolve ids inside it.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static IntentBuilder createBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        // Runs once for each setContentView call.
        setupToolbar();
    }

      private void readPartnerId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
          // If extras are null or lack the key, salonId keeps its previous value (0 on the first
          // read). onDataLoaded is called in every case.
          if (extras.containsKey("partnerId")) {
              this.salonId = extras.getInt("partnerId");
                              }
                  }
        onDataLoaded();
  }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent changes salonId only if it carries partnerId. The fragment is not shown
        // again here.
        readPartnerId();
    }

    public static class IntentBuilder
                        extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SalonDetailsActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a framework fragment, then an Activity context.
            // Any other context starts the activity without a result, so requestCode is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public IntentBuilder setPartnerId(int partnerId) {
          // Uses the same int "partnerId" key that readPartnerId looks for.
          return super.extra("partnerId", partnerId);
      }
    }

}
