/*
 * Hosts the benefit detail fragment. onCreate sets the layout, and setupToolbar enables the up
 * button and shows the fragment for benefitId. Neither toolbar nor benefitId is assigned in this
 * class, so both must be set before setupToolbar runs. The benefitId extra written by createIntent
 * is the value meant for that field.
 */
package in.quirk.customerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.R;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.FragmentNavigator;

@LayoutRef(layoutName = "benefit_details")
public class BenefitBaseActivity extends BaseActivity {

    Toolbar toolbar;
    /**
     * Stays 0 until assigned, and is passed to the fragment as is.
     */
    int benefitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentNavigator.showBenefitDetailFragment(this, benefitId, false);
    }

    /**
     * Puts benefitId and TARGET_PAGE extras. It uses the application context, so no activity is
     * needed to build it.
     */
    public static Intent createIntent(int id, int targetPage) {
        Intent i = new Intent(Quirk.getAppContext(), BenefitDetailsActivity_.class);
        // These key names must match whatever reads the extras on the receiving activity.
        i.putExtra("benefitId", id);
        i.putExtra("TARGET_PAGE", targetPage);
        return i;
    }
}
