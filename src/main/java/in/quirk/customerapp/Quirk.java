package in.quirk.customerapp;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import in.quirk.customerapp.store.AppPreferences;
import in.quirk.customerapp.utils.DeviceIdManager;

/**
 * The application. Its instance is the context that the stores and helpers use outside any
 * activity, so it is set before anything else runs.
 */
public class Quirk extends Application {
    private static Quirk instance;

    /**
     * The segment stored in AppPreferences when the app started; -1 when none is set.
     */
    public static int segmentId;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        segmentId = AppPreferences.getInstance().getSegmentId();
    }

    public static Quirk getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Named apart from Context.getDeviceId() (API 34), which a static method may not hide.
     */
    public static String getDeviceUuid() {
        return new DeviceIdManager(instance).getDeviceUuid().toString();
    }

    public static int getSegmentId() {
        return AppPreferences.getInstance().getSegmentId();
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(instance);
    }
}
