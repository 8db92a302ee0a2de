/*
 * String-to-string parameter map for one analytics event. put and the constructor skip null
 * values, and getValues returns the live map, which AnalyticsTracker copies and converts into a
 * Bundle.
 */
package in.quirk.customerapp.analytics.tracker;

import java.util.HashMap;

public class EventParams {
    private HashMap<String, String> values;

    /**
     * Takes alternating key and value arguments and needs an even count; ("a", 1) stores "a"="1",
     * and a pair with a null value is skipped.
     */
    public EventParams(Object... params) {
        values = new HashMap<>();

        int i = 0;
        while (i < params.length) {
            if(params[i+1]!=null){
                values.put(params[i].toString(), params[i + 1].toString());
            }

            i += 2;
        }
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void put(String tag, String value) {
        if (value != null) values.put(tag, value);
    }

    public void remove(String tag) {
        values.remove(tag);
    }
}
