package in.quirk.customerapp.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * The UUID is computed once per process and kept in a static field. The first construction reads
 * it from prefs, or derives it and writes it there.
 */
public class DeviceIdManager {
    protected volatile static UUID deviceUuid;

    public DeviceIdManager(Context context) {
        // Double-checked locking. The field is volatile so other threads see a fully built UUID.
        if (deviceUuid == null) {
            synchronized (DeviceIdManager.class) {
                if (deviceUuid == null) {
                    final SharedPreferences preferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    final String id = preferences.getString("device_id", null);

                    // A stored value that is not a valid UUID makes fromString throw
                    // IllegalArgumentException.
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id);

                    } else {

                        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            // Only this one Android ID value is rejected. Any other value is
                            // hashed as-is.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes is deterministic, so the same ID always gives
                                // the same UUID.
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                                        ? ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() : null;
                                // A random UUID stays stable across runs only because it is saved
                                // below.
                                deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        preferences.edit().putString("device_id", deviceUuid.toString()).apply();
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return deviceUuid;
    }
}
