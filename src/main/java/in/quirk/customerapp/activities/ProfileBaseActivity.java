/*
 * Shows the edit-profile tabs. createIntent packs TARGET_PAGE and TARGET_SUBPAGE extras.
 * onPostCreate, which runs after onCreate has set the layout, reads TARGET_SUBPAGE to choose the
 * selected tab.
 */
package in.quirk.customerapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.R;
import in.quirk.customerapp.fragments.base.FragmentNavigator;

public class ProfileBaseActivity  extends BaseActivity {
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
    }

    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
      // 600 stays only if reading the extra throws. When getExtras() is null it does throw, but
      // the null check below then picks tab 0 instead.
      int selectedTab = 600;
        try {
            selectedTab = getIntent().getExtras().getInt("TARGET_SUBPAGE");
        }catch (Exception e) {
            e.printStackTrace();
        }

        // With no extras, tab 0 is shown. With extras but no TARGET_SUBPAGE key, Bundle.getInt also
        // yields 0.
        if (getIntent().getExtras() == null) {
            FragmentNavigator.showEditProfileTabs(this, false, 0);
        } else {
            FragmentNavigator.showEditProfileTabs(this, false, selectedTab);
        }
    }

    public static Intent createIntent(int pageId, int subpageId) {
        Intent i = new Intent(Quirk.getAppContext(), EditProfileActivity_.class);
        // Only TARGET_SUBPAGE is read back in this class.
        i.putExtra("TARGET_PAGE", pageId);
        i.putExtra("TARGET_SUBPAGE", subpageId);
        return i;
    }

}
