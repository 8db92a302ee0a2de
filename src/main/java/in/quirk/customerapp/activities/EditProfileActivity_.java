/*
 * Extends ProfileBaseActivity for the profile editing screen with fullscreen setup and toolbar
 * binding. It reads no extras. onCreate swaps in this instance's notifier, registers the activity
 * and sets the fullscreen flag before the base onCreate runs. Any later setContentView fires the
 * notifier, and onViewChanged then binds the toolbar and calls setupToolbar. The IntentBuilder
 * adds no extras of its own; it only chooses how to start the screen.
 */
package in.quirk.customerapp.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import in.quirk.customerapp.R;

public final class EditProfileActivity_
        extends ProfileBaseActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Fired by each setContentView overload so that toolbar binding follows every change of
     * content.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration made inside setupFullscreen goes to this notifier, and the earlier
        // notifier is restored after the base onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        setupFullscreen(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void setupFullscreen(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The flag is set before super.onCreate, ahead of any content the base class sets.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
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

    /**
     * Entry point for starting this screen; the builder adds only what ActivityIntentBuilder
     * itself adds.
     */
    public static EditProfileActivity_.IntentBuilder intent(Context context) {
        return new EditProfileActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews binder) {
        // The toolbar must be bound before setupToolbar runs.
        toolbar = (Toolbar) binder.internalFindViewById(R.id.toolbar);
        setupToolbar();
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder
            < EditProfileActivity_.IntentBuilder > {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, EditProfileActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Fragments come first, then an Activity context for a result; any other context
            // starts the screen without a result, and requestCode is lost.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

    }

}
