/*
 * Manages one GoogleApiClient per activity. Subclasses supply plain APIs, APIs with options and
 * scopes through three abstract methods. onCreate builds the client from them, onStart connects it
 * and onStop disconnects it. A successful connection calls the onApiConnected hook. On a failed
 * connection, resolvingError allows one recovery at a time: either a resolution started with
 * request code 1001, whose result clears the flag and reconnects, or an error dialog shown only
 * while resumed.
 */
package in.quirk.customerapp.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import in.quirk.customerapp.utils.LogUtils;

public abstract class GoogleApiActivity extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = GoogleApiActivity.class.getSimpleName();
    private GoogleApiClient googleApiClient;
    /**
     * Set when a recovery starts and cleared only when onActivityResult receives request code
     * 1001. While it is set, further failures are only logged.
     */
    private boolean resolvingError = false;

    public void onApiConnected() {

    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * May return null or an empty array. Either way no API is added.
     */
    protected abstract Api[] getApis();

    protected abstract ClientApi[] getApiOptions();

    protected abstract Scope[] getScopes();

    /**
     * Pairs an API with its options for the two-argument addApi call.
     */
    public class ClientApi {
        public Api api;
        public Api.ApiOptions.HasOptions apiOptions;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If building fails, the error is logged and googleApiClient stays null, which onStart and
        // onStop check for.
        try {
            buildGoogleApiClient();
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
    }


    /**
     * Each getter is called up to three times (null check, length, loop), so it should return the
     * same array on every call.
     */
    protected synchronized void buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
                this);
        builder.addConnectionCallbacks(this).addOnConnectionFailedListener(this);
        if (getApis() != null && getApis().length > 0) {
            for (Api api : getApis()) {
                builder.addApi(api);
            }
        }
        if (getApiOptions() != null && getApiOptions().length > 0) {
            for (ClientApi api : getApiOptions()) {
                builder.addApi(api.api, api.apiOptions);
            }
        }
        if (getScopes() != null && getScopes().length > 0) {
            for (Scope scope : getScopes()) {
                builder.addScope(scope);
            }
        }
        googleApiClient = builder.build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a client that is currently connected.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
        if (!resolvingError) {
            if (connectionResult.hasResolution()) {

                try {
                    // The flag is set before the resolution starts. If the intent cannot be sent,
                    // a plain reconnect is tried and the flag stays set.
                    resolvingError = true;
                    connectionResult.startResolutionForResult(this, 1001);
                } catch (IntentSender.SendIntentException e) {
                    googleApiClient.connect();
                }
            } else {
                // The flag is set even when no dialog is shown. A failure seen while paused then
                // gets no dialog until a 1001 result clears the flag.
                if (isResumed) {
                    showErrorDialog(connectionResult.getErrorCode());
                }
                resolvingError = true;
            }

        }
    }

    private void showErrorDialog(int errorCode) {
        // The error code travels in the "dialog_error" argument, which ErrorDialogFragment reads
        // back.
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_error", errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "errordialog");
    }

    @Override
    public void onConnected(Bundle bundle) {
        onApiConnected();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after any suspension, whatever the cause value.
        googleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The guard is cleared for any result code, so after a cancelled resolution the next
        // failure can try again. connect() runs again only on RESULT_OK and only when the client
        // is neither connecting nor connected.
        if (requestCode == 1001) {
            resolvingError = false;
            if (resultCode == RESULT_OK) {
                if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
            }
        }
    }


    public static class ErrorDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int errorCode = getArguments().getInt("dialog_error");
            // Request code 1001 matches the one onActivityResult checks, so a result from this
            // dialog's action also clears resolvingError.
            return GoogleApiAvailability.getInstance().getErrorDialog(
                    getActivity(), errorCode, 1001);
        }

        /**
         * Dismissing the dialog does not reset resolvingError.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }
    }

}
