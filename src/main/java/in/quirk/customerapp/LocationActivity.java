package in.quirk.customerapp;

import in.quirk.customerapp.activities.GoogleApiActivity;

/**
 * An activity that runs the location permission flow of LocationPermissionHelper: it gets exactly
 * one of these callbacks for each request.
 */
public abstract class LocationActivity extends GoogleApiActivity {

    public abstract void requestLocationUpdates();

    public abstract void showLocationRationale(permissions.dispatcher.PermissionRequest permissionRequest);

    public abstract void onPermissionDenied();

    public abstract void onSettingsRequested();
}
