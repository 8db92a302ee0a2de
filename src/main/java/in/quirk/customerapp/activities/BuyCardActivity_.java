/*
 * Extends PaymentBaseActivity for the card purchase screen. It installs its own view notifier,
 * registers the activity, sets fullscreen and reads paymentDetails before the base onCreate runs.
 * It then sets activity_buy_card as the content, which fires the notifier, so onViewChanged binds
 * the toolbar and calls setupToolbar. A replacement intent reloads paymentDetails.
 */
package in.quirk.customerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import in.quirk.customerapp.R;
import in.quirk.customerapp.models.PaymentDetails;

public final class BuyCardActivity_
        extends PaymentBaseActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap around super.onCreate makes the registration in setupFullscreen go to
        // this instance's notifier and then puts the earlier one back.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        setupFullscreen(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
        // The layout is set after super.onCreate, so the toolbar binding and setupToolbar come after
        // all base setup.
        setContentView(R.layout.activity_buy_card);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void setupFullscreen(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // paymentDetails is filled before the base onCreate, so base setup already sees the
        // intent's value.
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

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // The toolbar has to be assigned before setupToolbar runs, because setupToolbar uses it.
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        setupToolbar();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("paymentDetails")) {
                // The extra is read as a Parcelable and cast; if the key is missing,
                // paymentDetails keeps its previous value.
                paymentDetails = ((PaymentDetails) extras_.getParcelable("paymentDetails"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // After super.setIntent, getIntent returns the new intent, so the reload reads the new
        // extras.
        loadExtras();
    }

}
