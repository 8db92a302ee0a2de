package in.quirk.customerapp;

import in.quirk.customerapp.activities.GoogleApiActivity;

/**
 * An activity that runs the location permission flow of LocationPermissionHelper: it gets exactly
 * one of these callbacks for each request.
 */
public abstract class LocationActivity extends GoogleApiActivity {

    public abstract void onLocationPermissionGranted();

    public abstract void showLocationPermissionRationale(permissions.dispatcher.PermissionRequest permissionRequest);

    public abstract void onLocationPermissionDenied();

    public abstract void onLocationPermissionNeverAskAgain();
}
