/*
 * Shows the partner filter screen. createIntent packs five lists into extras, and onCreate reads
 * them back under the same keys before setting the layout. setupToolbar then hands them to
 * FragmentNavigator.showFilter. The string lists travel as string array lists and the rating and
 * cost lists as Serializable values, so keys and types must match on both sides.
 */
package in.quirk.customerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.R;
import in.quirk.customerapp.fragments.base.FragmentNavigator;

import java.util.ArrayList;

public class FilterActivity extends BaseActivity {

    Toolbar toolbar;
    ArrayList<String> locations;
    ArrayList<String> cuisines;
    ArrayList<String> categories;
    ArrayList<Double> ratings;
    ArrayList<Double> costs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getStringArrayListExtra returns null for a missing key, and that null is passed on to
        // showFilter unchanged.
        locations = intent.getStringArrayListExtra("locations");
        cuisines = intent.getStringArrayListExtra("cuisines");
        categories = intent.getStringArrayListExtra("categories");
        // Unchecked cast of a Serializable extra. A missing "rating" or "cost" key gives null.
        ratings = (ArrayList<Double>) intent.getSerializableExtra("rating");
        costs = (ArrayList<Double>) intent.getSerializableExtra("cost");
        setContentView(R.layout.activity_partners_filter);
    }

    /**
     * toolbar is not assigned in this class, so it must be set before this runs.
     */
    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentNavigator.showFilter(this,  locations, cuisines, categories, ratings, costs, false);
    }

    public static Intent createIntent(ArrayList<String> locations, ArrayList<String> cuisines, ArrayList<String> categories,
                                      ArrayList<Double> ratings, ArrayList<Double> costs) {
        Intent i = new Intent(Quirk.getAppContext(), PartnersFilterActivity_.class);
        i.putExtra("locations", locations);
        i.putExtra("cuisines", cuisines);
        i.putExtra("categories", categories);
        // Stored under the singular keys "rating" and "cost", which onCreate reads back.
        i.putExtra("rating", ratings);
        i.putExtra("cost", costs);

        return i;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //navigate up
                onBackPressed();
                break;
            default:
                break;
        }

        // The superclass result is returned for every item, home included.
        return super.onOptionsItemSelected(item);
    }

}
