/*
 * Reports device identity data to the backend. The advertising id is read on a background task and
 * passed through an AdIdCallback to an upload of device parameters. A GCM id is uploaded with the
 * device UUID and OS name through postDeviceData. A successful upload records its result in
 * AppPreferences or DeviceInfo, so later calls to isGcmIdChanged and the upload flags reflect what
 * was sent, while a failed upload records nothing. A manifest check for the usage-stats permission
 * sits alongside.
 */
package in.quirk.customerapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.network.ApiCallback;
import in.quirk.customerapp.network.RetrofitClient;
import in.quirk.customerapp.models.DeviceUploadResponse;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.utils.device.DeviceInfo;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class AdvertisingIdUtils {

    /**
     * Returns true when PACKAGE_USAGE_STATS appears in the permissions the package declares in its
     * manifest. It reads only that requested list, not whether usage access has been granted. Any
     * exception during the lookup is logged and yields false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        boolean hasPermission = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // The requested-permissions array is null when the manifest declares none, so that
            // case returns false.
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    if (permission != null && permission.equals(Manifest.permission.PACKAGE_USAGE_STATS)) {
                        hasPermission = true;
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            LogUtils.logException(throwable);
        }
        return hasPermission;
    }

    /**
     * A null context starts nothing. The fetched id may be null when Play services fails, and it
     * is passed on to uploadDeviceId either way.
     */
    public static void fetchAdvertisingId(Context context) {
        if (context != null) {
            requestAdvertisingId(context, new AdIdCallback() {
                @Override
                public void onAdIdFetched(Object result) {
                    uploadDeviceId((String) result);
                }
            });
        }
    }

    /**
     * The advertising id lookup blocks and must not run on the main thread, so it runs in
     * doInBackground. The callback therefore runs on the AsyncTask worker thread, and code in it
     * must not touch views.
     */
    private static void requestAdvertisingId(final Context context, final AdIdCallback callback) {
        new AsyncTask<Void, Void, Object> () {
            @Override
            protected Object doInBackground(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                String adId = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    // Unrecoverable error connecting to Google Play services (e.g., the old
                    // version of the service doesn't support getting AdvertisingId), etc.
                }
                if (adInfo != null) {
                    adId = adInfo.getId();
                }
                // Called with null when one of the caught exceptions occurs or no info comes back,
                // so everything downstream must accept a null id.
                callback.onAdIdFetched(adId);
                return null;
            }
        }.execute();
    }

    /**
     * Only a successful response clears the should-upload flag and stamps the upload time in
     * wall-clock milliseconds. An error leaves both values in preferences unchanged.
     */
    private static void uploadDeviceId(String adId) {
        RetrofitClient.service.uploadDeviceDetails(DeviceInfo.buildParams(adId)).enqueue(new ApiCallback<DeviceUploadResponse>() {
            @Override
            public void handleSuccess(Call<DeviceUploadResponse> call, Response<DeviceUploadResponse> response) {
                // The response, its parsed body and the body's success field must all be present
                // and true; otherwise nothing is written.
                if (response != null && response.body() != null
                        && response.body().success) {
                    AppPreferences.getInstance().setShouldUploadDeviceData(false);
                    AppPreferences.getInstance().setLastDeviceDataUploadTime(System.currentTimeMillis());
                }
            }

            @Override
            public void handleError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Example: saved "a" and new "a" gives false, saved "a" and new "b" gives true, and nothing
     * saved with new "b" gives true. An empty or null new id always gives false.
     */
    public static boolean isGcmIdChanged(String newGcmId) {
        String savedGcmId = DeviceInfo.getSavedGcmId();
        return !TextUtils.isEmpty(newGcmId) && (TextUtils.isEmpty(savedGcmId) || !savedGcmId.equals(newGcmId));
    }

    /**
     * The id is saved only in the success callback. Until an upload succeeds, isGcmIdChanged keeps
     * returning true for the same id.
     */
    public static void uploadGcmId(final String gcmId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gcm_id", gcmId);
        params.put("device_id", Quirk.getDeviceUuid());
        params.put("device_os", DeviceInfo.getOsName());
        postDeviceData(params, new SuccessCallback() {
            @Override
            public void onSuccess() {
                //Success! update saved value so we don't have to upload it next time
                DeviceInfo.saveGcmId(gcmId);
            }
        });
    }

    /**
     * callback may be null. It fires only when the body reports success, and callers get no signal
     * on failure.
     */
    public static void postDeviceData(HashMap<String, Object> map, final SuccessCallback callback) {
        RetrofitClient.service.uploadDeviceDetails(map).enqueue(new ApiCallback<DeviceUploadResponse>() {
            @Override
            public void handleSuccess(Call<DeviceUploadResponse> call, Response<DeviceUploadResponse> response) {
                if (response != null && response.body() != null
                        && response.body().success) {
                    //Call success callback only if service call was successful
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void handleError(int errorCode, String errorMessage) {

            }
        });
    }

    public interface AdIdCallback {
        public void onAdIdFetched(Object result);
    }

    public interface SuccessCallback {
        public void onSuccess();
    }

}
