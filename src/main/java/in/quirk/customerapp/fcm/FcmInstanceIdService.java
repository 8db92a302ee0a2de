/*
 * Receives Firebase instance ID token refreshes and reads the new token. When AdvertisingIdUtils
 * reports that it differs from the stored ID, the upload is posted to the main thread's looper.
 */
package in.quirk.customerapp.fcm;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import in.quirk.customerapp.utils.AdvertisingIdUtils;
import in.quirk.customerapp.utils.LogUtils;

public class FcmInstanceIdService extends FirebaseInstanceIdService {
  @Override
  public void onTokenRefresh() {
    super.onTokenRefresh();

    final String token = FirebaseInstanceId.getInstance().getToken();
    LogUtils.logInfo("FirebaseInstanceId", "Refreshed token");

    // The token is final so the posted Runnable can capture it. The upload runs later on the main
    // thread, not inside this callback.
    if (AdvertisingIdUtils.isGcmIdChanged(token)) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          AdvertisingIdUtils.uploadGcmId(token);
        }
      });
    }
  }
}
