/*
 * Hosts the restaurant detail fragment. onCreate sets the layout, and setupToolbar enables up
 * navigation and shows the fragment for partnerId. Neither toolbar nor partnerId is assigned in
 * this class, and onDataLoaded is an empty hook. createIntent targets the detail activity with the
 * partner id and target page.
 */
package in.quirk.customerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.FragmentNavigator;

@LayoutRef(layoutName = "partner_details")
public class RestaurantBaseActivity extends BaseActivity {

    Toolbar toolbar;
    int partnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // partnerId is 0 here if nothing assigned it before setupToolbar ran.
        FragmentNavigator.showRestaurantDetailFragment(this, partnerId, false);
    }

    void onDataLoaded() {
    }



    /**
     * Puts partnerId and TARGET_PAGE extras built from the application context.
     */
    public static Intent createIntent(int id,int targetPage) {
        Intent i = new Intent(Quirk.getAppContext(), RestaurantDetailActivity_.class);
        // Stored as an int, so the reader must use getInt with the same "partnerId" key.
        i.putExtra("partnerId", id);
        i.putExtra("TARGET_PAGE", targetPage);
        return i;
    }
}
