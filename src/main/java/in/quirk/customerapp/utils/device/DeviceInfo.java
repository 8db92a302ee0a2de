/*
 * Gathers facts about the phone and the install from Build constants, Android system services and
 * app preferences, and buildParams packs them into one map keyed by snake_case field names. Most
 * getters reach the application context through Quirk.getInstance(), so that instance must exist
 * before they run; only getCarrierName checks it for null. A registration id is also kept in the
 * default shared preferences under the key "gi", written by saveGcmId and read back by
 * getSavedGcmId.
 */
package in.quirk.customerapp.utils.device;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.store.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class DeviceInfo {


    /** Returns the consumer friendly device name */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already starts with it: manufacturer "Abc"
        // with model "Abc X1" gives "Abc X1", with model "X1" gives "Abc X1". The test is
        // case-sensitive. An empty manufacturer always takes this branch, because every string
        // starts with "".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input yields null, so an empty model here makes getDeviceName return null.
        if (s == null || s.length() == 0) {
            return null;
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character changes: "abc" becomes "Abc", and "aBC" becomes "ABC" with
            // the rest untouched.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /** Returns the device Android Id */
    public static String getAndroidId() {
        return Settings.Secure.getString(Quirk.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /** Returns the software version on this device */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Returns the e-mail account names on this device */
    public static ArrayList<String> getAccountNames(boolean isGoogle) {
        ArrayList<String> accountNames = new ArrayList<>();
        // Without the GET_ACCOUNTS permission this skips the lookup and returns an empty list,
        // never null.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(Quirk.getInstance(), Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts;
            if (isGoogle) {
                // The account type "com.google" limits the result to Google accounts; otherwise
                // every account type is scanned.
                accounts = AccountManager.get(Quirk.getInstance()).getAccountsByType("com.google");
            } else {
                accounts = AccountManager.get(Quirk.getInstance()).getAccounts();
            }
            for (Account account : accounts) {
                // Keeps only names shaped like an e-mail address. The contains check drops
                // repeats, which can occur across account types, and the first-seen order is kept.
                if (emailPattern.matcher(account.name).matches()) {
                    String possibleEmail = account.name;
                    if (!accountNames.contains(possibleEmail)) {
                        accountNames.add(possibleEmail);
                    }
                }
            }
        }
        return accountNames;
    }



    public static String getCarrierName() {
        if (Quirk.getInstance() != null) {
            // The operator name can be an empty string, for example when there is no network.
            TelephonyManager manager = (TelephonyManager) Quirk.getInstance().getSystemService(
                    Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        }

        return null;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }


    /**
     * Gives null until saveGcmId has stored a value under the same "gi" key.
     */
    public static String getSavedGcmId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Quirk.getInstance());
        return  preferences.getString("gi", null);
    }


    public static void saveGcmId(String gcmId) {
        PreferenceManager.getDefaultSharedPreferences(Quirk.getInstance())
                .edit()
                .putString("gi", gcmId)
                .apply();
    }


    /**
     * Values can be null (carrier, device name, Android id, advertisement id), which HashMap
     * accepts. latest_user_id becomes "" when no profile is loaded. version_code is always the
     * string "23" and is not read from the package.
     */
    public static HashMap<String, Object> buildParams(String advertisementId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", Quirk.getDeviceUuid());
        params.put("latest_user_id", UserSession.getInstance().getProfile()!= null?
                UserSession.getInstance().getProfile().public_user_id:"");
        params.put("version_code", String.valueOf(23));
        params.put("device_brand", DeviceInfo.getManufacturer());
        params.put("device_model", DeviceInfo.getModel());
        params.put("device_os", DeviceInfo.getOsName());
        params.put("device_os_version", DeviceInfo.getOsVersion());
        params.put("device_carrier", DeviceInfo.getCarrierName());
        params.put("device_name", DeviceInfo.getDeviceName());
        params.put("segment_id", Quirk.getSegmentId());
        params.put("android_google_aid", advertisementId);
        params.put("referral_medium", AppPreferences.getInstance().getReferralMedium());
        params.put("install_referrer", AppPreferences.getInstance().getReferrerString());
        params.put("reinstallation_time", AppPreferences.getInstance().getReinstallationTime());
        params.put("android_id", DeviceInfo.getAndroidId());
        return params;
    }


}
