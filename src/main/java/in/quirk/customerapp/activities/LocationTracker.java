package in.quirk.customerapp.activities;

import android.location.Location;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import in.quirk.customerapp.Quirk;

/**
 * Process-wide singleton. The client, the last location and the instance are all static and shared
 * by every caller.
 */
public class LocationTracker
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static GoogleApiClient apiClient;
    private static Location lastLocation;
    private static LocationTracker instance;


    @Override
    public void onLocationChanged(Location location) {
        // A single fix is enough. After it is stored, updates are removed if the client is
        // connected.
        if (location != null) {
            try {
                lastLocation = location;
                if (apiClient != null && apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                }
            } catch (Throwable e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Every call runs connect() on the client again, even when the client already exists.
     */
    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        // Built once with the application context, so the client is not tied to any activity.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(Quirk.getAppContext())
                    .addConnectionCallbacks(instance)
                    .addOnConnectionFailedListener(instance)
                    .addApi(LocationServices.API).build();
        }
        apiClient.connect();
        return instance;
    }

    public static void disconnect() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // lastLocation is replaced by the provider's last fix, if it has one, before updates are
        // requested.
        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (location != null) lastLocation = location;
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // getInstance() here returns the same singleton and also runs connect() on the client again.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, mLocationRequest, getInstance());
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * null until either onConnected or onLocationChanged has stored a value.
     */
    public static Location getLastLocation() {
        return lastLocation;
    }
}
