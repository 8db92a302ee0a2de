/*
 * Keeps the signed-in user's Profile in memory and in shared preferences as Gson JSON under
 * user_details. getProfile loads it lazily from preferences, setProfile stores it and reports
 * device data with the new user id, and clearProfile removes both copies. Login state is simply
 * whether the stored key exists.
 */
package in.quirk.customerapp.store;

import android.content.SharedPreferences;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.utils.AdvertisingIdUtils;
import in.quirk.customerapp.utils.device.DeviceInfo;

import java.util.HashMap;

public class UserSession {
  private static UserSession instance = null;

  public Profile profile;

  public static UserSession getInstance() {
    if (instance == null) {
      instance = new UserSession();
    }
    return instance;
  }

  public Profile getProfile() {
    if (profile != null) {
      return profile;
    }
    // A cache miss reads the stored JSON. If parsing fails, the error is printed and null is
    // returned, but the key remains, so isLoggedIn still reports true.
    String userInfoJson = AppPreferences.getInstance().getPreferences().getString("user_details", null);
    if (userInfoJson != null) {
      try {
        profile = GsonProvider.getGson().fromJson(userInfoJson, Profile.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return profile;
  }

  public void setProfile(Profile newProfile) {
    profile = newProfile;

    HashMap<String, Object> patchMap = new HashMap<>();
    patchMap.put("device_id", Quirk.getDeviceUuid());
    patchMap.put("device_os", DeviceInfo.getOsName());
    // newProfile must be non-null, because a null value throws here before anything is saved.
    patchMap.put("latest_user_id", newProfile.public_user_id);
    AdvertisingIdUtils.postDeviceData(patchMap, null);

    // The in-memory field is set first, then the JSON is written. A later getProfile returns the
    // cached object without reparsing.
    saveProfile();
  }

  public void clearProfile() {
    profile = null;
    SharedPreferences sp = AppPreferences.getInstance().getPreferences();
    if (sp.contains("user_details")) {
      AppPreferences.getInstance().getPreferences().edit().remove("user_details").apply();
    }
  }

  private void saveProfile() {
    if (profile != null) {
      String userInfoJson = GsonProvider.getGson().toJson(profile);
      AppPreferences.getInstance().getPreferences().edit().putString("user_details", userInfoJson).apply();
    }
  }

  public boolean isLoggedIn() {
    // Reads only the preference key, not the field. Because apply() updates in-memory preferences
    // immediately, this reflects setProfile and clearProfile at once.
    return AppPreferences.getInstance().getPreferences().contains("user_details");
  }
}
