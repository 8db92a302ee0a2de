/*
 * The tag helpers prefix a class's simple name with "CD_". The info, warning and debug methods
 * ignore their input, and only exceptions are sent to Crashlytics.
 */
package in.quirk.customerapp.utils;

import com.crashlytics.android.Crashlytics;

public class LogUtils {

    public static String addPrefix(String tag) {
        return "CD_" + tag;
    }

    public static String getTag(Class cls) {
        return addPrefix(cls.getSimpleName());
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

    public static void logException(Throwable throwable) {
        // A null throwable is ignored.
        if (throwable != null) {
            Crashlytics.logException(throwable);
        }
    }
}
