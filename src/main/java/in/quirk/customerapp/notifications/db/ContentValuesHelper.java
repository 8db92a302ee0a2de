/*
 * Puts a value into ContentValues under a key, choosing the typed put by runtime type and
 * converting dates and booleans into numeric column values.
 */
package in.quirk.customerapp.notifications.db;

import android.content.ContentValues;

import java.util.Date;

public class ContentValuesHelper {

    public static void putValue(ContentValues contentValues, String key, Object value) {
        // A null value writes an explicit SQL null, while a non-null value of an unlisted type,
        // such as Float, leaves the key untouched.
        if (value != null) {
            if (value instanceof String) {
                contentValues.put(key, (String) value);
            } else if (value instanceof Integer) {
                contentValues.put(key, (Integer) value);
            } else if (value instanceof Double) {
                contentValues.put(key, (Double) value);
            } else if (value instanceof Long) {
                contentValues.put(key, (Long) value);
            } else if (value instanceof Date) {
                // Dates are stored as epoch milliseconds and Booleans as 1 or 0, so readers must
                // convert them back.
                contentValues.put(key, ((Date) value).getTime());
            } else if (value instanceof Boolean) {
                contentValues.put(key, ((boolean) value ? 1 : 0));
            }
        } else {
            contentValues.putNull(key);
        }
    }
}
