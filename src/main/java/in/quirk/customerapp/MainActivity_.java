/*
 * Each setContentView overload sets the layout and then fires viewNotifier, which calls
 * onViewChanged. onViewChanged looks up the views through internalFindViewById. onCreate installs
 * viewNotifier and registers this activity with it only while the base onCreate runs.
 */
package in.quirk.customerapp;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import in.quirk.customerapp.annotations.LayoutRef;

/**
 * Binds HomeActivity's toolbar, drawer and navigation view once its content view is set, then
 * runs initViews.
 */
@LayoutRef(layoutName = "home")
public final class MainActivity_
        extends HomeActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier previousViewNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        // Must follow the swap, so that this listener is registered on viewNotifier.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's own views; an id that is absent yields null.
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the layout is set, so lookups find it; every further setContentView call
        // rebinds the fields and runs initViews again.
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
    public void onViewChanged(org.androidannotations.api.view.HasViews binder) {
        // The three views must be bound before initViews uses them.
        toolbar = (Toolbar) binder.internalFindViewById(R.id.toolbar);
        drawerLayout = (DrawerLayout) binder.internalFindViewById(R.id.drawerLayout);
        navigationView = (NavigationView) binder.internalFindViewById(R.id.navigationView);
        initViews();
    }
}
