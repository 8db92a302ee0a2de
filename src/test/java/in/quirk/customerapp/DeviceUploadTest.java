/*
 * Checks what the app posts to the device-details endpoint: a push token once per new token, and
 * the device fields sent by the splash screen and after a login. Both kinds of upload reach the
 * same endpoint and differ only by their keys. So each check counts the recorded JSON bodies that
 * contain a given key.
 */
package in.quirk.customerapp;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.quirk.customerapp.activities.SplashActivity_;
import in.quirk.customerapp.fcm.FcmInstanceIdService;
import in.quirk.customerapp.utils.device.DeviceInfo;

import static org.junit.Assert.assertEquals;

/** Job 29: the push token and the device details reach api/mobile_device_details.php. */
public class DeviceUploadTest extends AppTest {

    /**
     * Counts bodies having the key, whatever its value; for example, a token upload has gcm_id and
     * a splash upload has version_code.
     */
    private static int uploadsOf(String key) {
        int count = 0;
        for (JsonObject details : server.deviceDetails()) {
            if (details.has(key)) count++;
        }
        return count;
    }

    @Test
    public void newTokenIsUploadedOnceAndRemembered() throws Exception {
        // Runs the token-refresh service once, as Android does when a new token is issued.
        Robolectric.buildService(FcmInstanceIdService.class, new Intent()).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // The saved token is compared rather than the request, so the wait ends only once the app
        // has stored the uploaded token.
        waitFor("the token upload to be remembered", () -> token.equals(DeviceInfo.getSavedGcmId()));
        assertEquals(1, uploadsOf("gcm_id"));
        // The stub server is reset before each test, so the token upload is body 0.
        JsonObject upload = server.deviceDetails().get(0);
        assertEquals(token, upload.get("gcm_id").getAsString());
        assertEquals(Quirk.getDeviceUuid(), upload.get("device_id").getAsString());
        assertEquals("android", upload.get("device_os").getAsString());

        // The same token, on a refresh or when an activity starts, is not posted again.
        Robolectric.buildService(FcmInstanceIdService.class, new Intent()).create().startCommand(0, 2);
        startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        idle(500);
        assertEquals(1, uploadsOf("gcm_id"));
    }

    @Test
    public void splashAndLoginPostDeviceDetails() throws Exception {
        Robolectric.buildActivity(SplashActivity_.class).setup();
        // A body with either key counts as the splash upload, so the wait ends on the first one.
        waitFor("the splash's device upload", () -> uploadsOf("android_google_aid") + uploadsOf("version_code") >= 1);
        JsonObject details = server.deviceDetails().get(0);
        assertEquals("23", details.get("version_code").getAsString());
        assertEquals("5f2b8c1d9e3a4b7c", details.get("android_id").getAsString());
        // Nobody is logged in yet, so latest_user_id is sent as an empty string.
        assertEquals("", details.get("latest_user_id").getAsString());

        logIn("asha@example.com", "secret123");
        // The splash body already holds latest_user_id, so a count of 2 means the login's upload
        // has arrived.
        waitFor("the login's device upload", () -> uploadsOf("latest_user_id") == 2);
        List<JsonObject> uploads = server.deviceDetails();
        assertEquals("PU1001", uploads.get(uploads.size() - 1).get("latest_user_id").getAsString());

        // The upload succeeded, so the next start within 3 days posts no device details.
        Robolectric.buildActivity(SplashActivity_.class).setup();
        // The 1000 ms idle would let a second splash upload arrive; version_code still appearing
        // once shows it was skipped.
        idle(1000);
        assertEquals(1, uploadsOf("version_code"));
    }
}
