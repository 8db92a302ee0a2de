/*
 * Shows the buy-card fragment for paymentDetails in onPostCreate, and setupToolbar turns on the up
 * button. Neither field is assigned in this class, so both must be set before those calls.
 */
package in.quirk.customerapp.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import in.quirk.customerapp.fragments.base.FragmentNavigator;
import in.quirk.customerapp.models.PaymentDetails;

public class PaymentBaseActivity extends BaseActivity {

    Toolbar toolbar;
    PaymentDetails paymentDetails;


    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FragmentNavigator.showBuyCard(this, paymentDetails, false);
    }
}
