/*
 * Extends BenefitBaseActivity with fullscreen setup, toolbar binding and an intent builder for the
 * benefit details screen. Before the base onCreate runs, onCreate installs this instance's
 * OnViewChangedNotifier, registers the activity with it, sets the fullscreen flag and reads the
 * benefitId extra. Each setContentView overload then fires the notifier, so onViewChanged binds
 * the toolbar and calls setupToolbar every time content is set. The nested IntentBuilder puts
 * benefitId into the launching intent under the same key loadExtras reads.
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

@LayoutRef(layoutName = "benefit_details")
public final class BenefitDetailsActivity_
        extends BenefitBaseActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * This notifier belongs to one instance; it collects the listeners registered during onCreate
     * and is fired by each setContentView overload.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed first so that the registration inside
        // setupFullscreen lands on it; the notifier that was installed before is restored once the
        // base onCreate returns.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        setupFullscreen(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged reaches views through this method via the HasViews interface.
        return findViewById(id);
    }

    private void setupFullscreen(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The fullscreen flag is set before super.onCreate, so it is already in place when the
        // base class builds its content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reading extras here means benefitId already holds the intent's value when the base
        // onCreate runs.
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

    public static BenefitDetailsActivity_.IntentBuilder intent(Context context) {
        return new BenefitDetailsActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews binder) {
        // The toolbar is assigned before setupToolbar, which relies on it.
        toolbar = (Toolbar) binder.internalFindViewById(R.id.toolbar);
        setupToolbar();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // If the key is absent, benefitId keeps its current value, which is either its default
            // or the value read from an earlier intent.
            if (extras_.containsKey("benefitId")) {
                benefitId = extras_.getInt("benefitId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent changes benefitId only if it carries the key.
        loadExtras();
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder
            < BenefitDetailsActivity_.IntentBuilder > {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, BenefitDetailsActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The launch target is picked in this order: support fragment, platform fragment, an
            // Activity context that can get a result, and finally a plain startActivity, where
            // requestCode is dropped and no result comes back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(
                                ((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public BenefitDetailsActivity_.IntentBuilder setBenefitId(int benefitId) {
            // Stores the id as an int extra named "benefitId", the key loadExtras looks for, and
            // returns this builder for chaining.
            return super.extra("benefitId", benefitId);
        }


    }

}
