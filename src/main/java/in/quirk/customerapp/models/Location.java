package in.quirk.customerapp.models;

import com.google.gson.a.c;

/**
 * To map location coordinates
 */
public class Location{

    /**
     * Both coordinates are kept as strings under the keys lat and long.
     */
    @c(a = "lat")
    public String Latitude;
    @c(a = "long")
    public String longitude;
}
