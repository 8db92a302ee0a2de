/*
 * Wraps the app's default SharedPreferences as a lazily created singleton with typed getters and
 * setters for single settings: timestamps, counters, notification toggles, referral data and the
 * current city. Each setter writes one key with apply(), which updates the in-memory values at
 * once and persists in the background. Each getter supplies its own default when the key is
 * missing. The raw SharedPreferences is also exposed, so other classes such as UserSession can
 * store keys that are not covered here.
 */
package in.quirk.customerapp.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.utils.LogUtils;

public class AppPreferences {
  /**
   * Created on the first getInstance call, so Quirk.getAppContext must already return a context by
   * then.
   */
  private static AppPreferences instance = null;

  private SharedPreferences preferences;

  private AppPreferences() {
    preferences = PreferenceManager.getDefaultSharedPreferences(Quirk.getAppContext());
  }

  public static AppPreferences getInstance() {
    if (instance == null) {
      instance = new AppPreferences();
    }
    return instance;
  }

  public SharedPreferences getPreferences() {
    return preferences;
  }

  public int getLastVersion() {
    return preferences.getInt("last_version", 0);
  }

  /**
   * Always stores the fixed value 23 rather than a value from the caller. getLastVersion returns 0
   * until this has been called once.
   */
  public void setLastVersion() {
    preferences.edit().putInt("last_version", 23).apply();
  }

  public String getReferralMedium() {
    // Null means no referral medium has been stored. Nothing in this class writes this key or the
    // referrer and reinstallation keys.
    return preferences.getString("referral_medium", null);
  }

  public String getReferrerString() {
    return preferences.getString("referrer_string", null);
  }

  public void setShareRememberMe(boolean flag) {
    preferences.edit().putBoolean("shareRememberMe", flag).apply();
  }

  public boolean isShareRememberMe() {
    return preferences.getBoolean("shareRememberMe", false);
  }

  public String getReinstallationTime() {
    return preferences.getString("reinstallation_time", null);
  }

  /**
   * -1 is returned when no segment has been stored.
   */
  public int getSegmentId() {
    return preferences.getInt("segmentId", -1);
  }

  public void setSegmentId(int segmentId) {
    preferences.edit().putInt("segmentId", segmentId).apply();
  }

  public void setShouldUploadDeviceData(boolean value) {
    preferences.edit().putBoolean("shouldUploadDeviceData", value).apply();
  }

  public boolean shouldUploadDeviceData() {
    return preferences.getBoolean("shouldUploadDeviceData", false);
  }

  /**
   * Stored under the key uploadDeviceDataCounter even though the value is a time. A missing key
   * reads as 0.
   */
  public void setLastDeviceDataUploadTime(long value) {
    preferences.edit().putLong("uploadDeviceDataCounter", value).apply();
  }

  public long getLastDeviceDataUploadTime() {
    return preferences.getLong("uploadDeviceDataCounter", 0L);
  }

  public void setLastVersionCheckTime(long value) {
    preferences.edit().putLong("checkVersionCounter", value).apply();
  }

  public long getLastVersionCheckTime() {
    return preferences.getLong("checkVersionCounter", 0L);
  }

  /**
   * Shares no key with the other times: it uses notification_counter, which defaults to 0.
   */
  public void setLastPartnerSyncTime(long value) {
    preferences.edit().putLong("notification_counter", value).apply();
  }

  public long getLastPartnerSyncTime() {
    return preferences.getLong("notification_counter", 0L);
  }

  /**
   * Read-then-write. Because apply() updates the in-memory map immediately, back-to-back
   * increments on one thread each see the previous result, for example 0 becomes 1 and then 2.
   */
  public void incrementCheckVersionSkipCounter() {
    setCheckVersionSkipCounter(getCheckVersionSkipCounter() + 1);
  }

  public void setCheckVersionSkipCounter(int value) {
    preferences.edit().putInt("checkVersionSkipCounter", value).apply();
  }

  public int getCheckVersionSkipCounter() {
    return preferences.getInt("checkVersionSkipCounter", 0);
  }

  public int getForcedVersion() {
    return preferences.getInt("forced_version", 0);
  }

  public void setForcedVersion(int value) {
    preferences.edit().putInt("forced_version", value).apply();
  }

  public void setNotificationSettingsNearbyLocation(boolean flag) {
    preferences.edit().putBoolean("notificationSettingsNearbyLocation", flag).apply();
  }

  /**
   * All three notification toggles default to true, so a user who never opened the settings
   * receives every category.
   */
  public boolean isNotificationSettingsNearbyLocation() {
    return preferences.getBoolean("notificationSettingsNearbyLocation", true);
  }

  public void setNotificationSettingsSpecialOffers(boolean flag) {
    preferences.edit().putBoolean("notificationSettingsSpecialOffers", flag).apply();
  }

  public boolean isNotificationSettingsSpecialOffers() {
    return preferences.getBoolean("notificationSettingsSpecialOffers", true);
  }

  public void setNotificationSettingsTransactions(boolean flag) {
    preferences.edit().putBoolean("notificationSettingsTransactions", flag).apply();
  }

  public boolean isNotificationSettingsTransactions() {
    return preferences.getBoolean("notificationSettingsTransactions", true);
  }

  /**
   * The read and the write are wrapped so that a failure here is logged instead of breaking app
   * launch.
   */
  public void incrementLaunchCount() {
    try {
      int oldCount = getLaunchCount();
      preferences.edit().putInt("app.launchCount", oldCount + 1).apply();
    } catch (Exception e) {
      LogUtils.logException(e);
    }
  }

  public int getLaunchCount() {
    return preferences.getInt("app.launchCount", 0);
  }

  public void setReferralCode(String code) {
    preferences.edit().putString("referral_code", code).apply();
  }

  /**
   * Only ever writes false. A missing key also reads as false.
   */
  public void resetForceLogoutPublicUserId() {
    preferences.edit().putBoolean("force_logout_public_user_id", false).apply();
  }

  public boolean isForceLogoutPublicUserId() {
    return preferences.getBoolean("force_logout_public_user_id", false);
  }

  public long getLastYourcardApiCall() {
    return preferences.getLong("lastYourcardApiCall", 0L);
  }

  public void setLastYourcardApiCall(long ts) {
    preferences.edit().putLong("lastYourcardApiCall", ts).apply();
  }

  public void setCurrentCityId(int cityId) {
    preferences.edit().putInt("currentCityId", cityId).apply();
  }

  public int getCurrentCityId() {
    // -1 is returned when no city has been chosen yet.
    return preferences.getInt("currentCityId", -1);
  }
}
