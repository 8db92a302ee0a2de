/*
 * Base for the app's fragments: onCreate opts into the options menu so onOptionsItemSelected is
 * called, where the Home (up) item acts as a back press. setTitle casts the host activity to
 * BaseActivity, so a host of another type throws ClassCastException.
 */
package in.quirk.customerapp.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import in.quirk.customerapp.activities.BaseActivity;

public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
        case android.R.id.home:
             getActivity().onBackPressed();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }     
    }

    public void setTitle(String title) {
        BaseActivity activity = (BaseActivity) getActivity();        
        activity.setTitle(title);
    }

    public Class getFragmentClass() 
    {
        // Returns the runtime class, such as YourCardFragmentInjected rather than
        // YourCardFragment.
        return this.getClass();
    }
}
