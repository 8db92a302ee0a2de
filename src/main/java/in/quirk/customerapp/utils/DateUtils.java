/*
 * Date helpers built on SimpleDateFormat patterns. convertDate reparses a date-time string read as
 * GMT into text in the device time zone. The comparison methods go through convertDate and the
 * "dd-MMM-yyyy" day text, so they compare whole days. Parse failures are printed and become an
 * empty string or false rather than exceptions.
 */
package in.quirk.customerapp.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Today's day, abbreviated month and year in the default time zone and locale. The time of day
     * is dropped.
     */
    public static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        return df.format(c.getTime());
    }

    public static boolean isAfterToday(String dateString) {
        boolean isAfterToday = false;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            // Both sides are cut to whole days, so a time later today counts as not after today.
            // Input that cannot be parsed makes a parse throw, which gives false.
            Date date1 = dateFormat.parse(convertDate(dateString, null, "dd-MMM-yyyy"));
            Date date2 = dateFormat.parse(getCurrentDate());
            isAfterToday = date1.after(date2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isAfterToday;
    }

    public static boolean isWithinThirtyDays(String yourDate, String currentDate) {
        boolean isWithiDays = false;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date date1 = dateFormat.parse(yourDate);
            Date date2 = newDateFormat.parse(convertDate(currentDate, null, "dd-MMM-yyyy"));
            // toDays truncates toward zero, so a gap of 30 days and 23 hours counts as 30 and
            // passes. A yourDate later than currentDate gives a negative gap and also passes.
            if (TimeUnit.MILLISECONDS.toDays(date2.getTime() - date1.getTime()) <= 30) {
                isWithiDays = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return isWithiDays;
    }

    public static String convertDate(String date, String inputFormat, String outputFormat) {
        String formattedDate = "";
        // Null or empty patterns fall back to the defaults: "yyyy-MM-dd HH:mm:ss" for input and
        // "MMMM dd, yyyy" for output.
        if (TextUtils.isEmpty(inputFormat)) {
            inputFormat = "yyyy-MM-dd HH:mm:ss";
        }

        if (TextUtils.isEmpty(outputFormat)) {
            outputFormat = "MMMM dd, yyyy";
        }

        try {
            SimpleDateFormat inputPattern = new SimpleDateFormat(inputFormat);
            // Input is read as GMT and written in the device zone, so the text shifts by the local
            // offset. For example, 20:00 GMT formats as the next day on a device at +05:30.
            inputPattern.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date dateToBeParsed = inputPattern.parse(date);
            SimpleDateFormat outputPattern = new SimpleDateFormat(outputFormat);
            outputPattern.setTimeZone(TimeZone.getDefault());
            formattedDate = outputPattern.format(dateToBeParsed);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Stays empty when the date is null or does not match the input pattern.
        return formattedDate;
    }

}
