/*
 * Runs the request for fine location access for a LocationActivity and reports the result through
 * the activity's callbacks for granted, denied, rationale and never-ask-again.
 * requestLocationPermission does one of three things: it reports an existing grant at once, gives
 * a PermissionCallback to the activity so it can show a rationale, or asks the system directly.
 * The activity must pass the system's answer into onRequestPermissionsResult with the same request
 * code for it to be handled. PermissionCallback holds the activity only weakly, so a rationale
 * that is still pending does not keep the activity reachable.
 */
package in.quirk.customerapp;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

final class LocationPermissionHelper {

    /**
     * Both request paths use this code, and onRequestPermissionsResult acts only on it; any other
     * code falls through to the empty default branch.
     */
    private final static int REQUEST_LOCATION = 0;

    private final static String[] locationPermissions = new String[]{
            "android.permission.ACCESS_FINE_LOCATION"
    };

    static void requestLocationPermission(LocationActivity activity) {
        // If access is already granted, the granted callback runs synchronously and no system
        // dialog appears.
        if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.onLocationPermissionGranted();
        } else {
            // Location permission has not been granted.
            if (permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                // The callback either requests the permission or reports a denial.
                PermissionCallback callback = new PermissionCallback(activity);

                activity.showLocationPermissionRationale(callback);
            } else {
                // Location permission has not been granted yet.
                // Request it directly.
                ActivityCompat.requestPermissions(activity, locationPermissions, REQUEST_LOCATION);
            }
        }
    }

    static void onRequestPermissionsResult(LocationActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // For apps targeting below API 23, the real permission state is checked first
                // instead of trusting grantResults, and a missing permission is reported as a
                // plain denial, never as never-ask-again.
                if (permissions.dispatcher.PermissionUtils.getTargetSdkVersion(activity) < 23) {
                    if (!permissions.dispatcher.PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
                        activity.onLocationPermissionDenied();
                        return;
                    }
                }

                if (permissions.dispatcher.PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onLocationPermissionGranted();
                } else {
                    // Without a rationale to show, the user can no longer be asked.
                    if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                        activity.onLocationPermissionNeverAskAgain();
                    } else {
                        activity.onLocationPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A simple callback for permission status. Passes the activity by weak
     * reference.
     */
    private static final class PermissionCallback implements permissions.dispatcher.PermissionRequest {

        /**
         * A weak reference lets the activity be collected while the rationale is pending; after
         * that, proceed and cancel do nothing and no callback fires.
         */
        private final WeakReference<LocationActivity> activityRef;

        private PermissionCallback(LocationActivity activity) {
            activityRef = new WeakReference<LocationActivity>(activity);
        }

        @Override
        public void proceed() {
            LocationActivity activity = activityRef.get();
            if (activity != null) {
                // Uses the same request code as the direct request, so the answer reaches the same
                // REQUEST_LOCATION branch.
                ActivityCompat.requestPermissions(activity, locationPermissions, REQUEST_LOCATION);
            }
        }

        @Override
        public void cancel() {
            LocationActivity activity = activityRef.get();
            if (activity != null) {
                activity.onLocationPermissionDenied();
            }
        }
    }

}
