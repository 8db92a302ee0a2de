/*
 * Hosts the salon detail fragment. setupToolbar enables up navigation and shows the fragment for
 * salonId. SalonDetailsActivity_ fills toolbar and salonId from its view and the partnerId extra
 * before calling setupToolbar. onDataLoaded is an empty hook called after that extra is read.
 */
package in.quirk.customerapp.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.FragmentNavigator;

@LayoutRef(layoutName = "salon_details")
public class PartnerDetailActivity extends BaseActivity {

    Toolbar toolbar;
    int salonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentNavigator.showSalonDetailFragment(this, salonId, false);
    }

    void onDataLoaded() {
    }

}
