/*
 * A Gson adapter that writes dates as strings in a caller-given pattern in UTC and reads them
 * back. When the main pattern fails to parse, it falls back to a plain year-month-day pattern.
 * Both directions share one SimpleDateFormat, which is not thread-safe, so the methods that use it
 * are synchronized.
 */
package in.quirk.customerapp.notifications;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import in.quirk.customerapp.utils.LogUtils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UTCDateTypeAdapter implements JsonDeserializer, JsonSerializer<Date> {
    private final DateFormat dateFormat;

    /**
     * Locale.US keeps month names and digits the same whatever the device locale is.
     */
    public UTCDateTypeAdapter(String dateFormatStr) {
        dateFormat = new SimpleDateFormat(dateFormatStr, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    public synchronized Date parseDate(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        Date date;

        try {
            date = dateFormat.parse(jsonElement.getAsString());
        } catch (ParseException e) {
            try {
                // The fallback takes a date with no time part, uses the device default locale, and
                // yields midnight UTC of that day.
                SimpleDateFormat fallbackFormat = new SimpleDateFormat("yyyy-MM-dd");
                fallbackFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                date = fallbackFormat.parse(jsonElement.getAsString());
            } catch (Exception e1) {
                /* We're totally giving up intelligently trying to parse this */
                LogUtils.logException(e1);

                // The thrown JsonParseException wraps the main pattern's error; the fallback's
                // error is only logged.
                throw new JsonParseException(e);
            }
        }

        return date;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Calls the synchronized parseDate, so deserialization also holds the lock while using the
        // shared format.
        return parseDate(json, typeOfT, context);
    }
}
