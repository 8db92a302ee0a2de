/*
 * Holds latitude and longitude as strings, read from the JSON keys lat and long.
 */
package in.quirk.customerapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * To map location coordinates
 */
public class Location{

    @SerializedName("lat")
    public String latitude;
    @SerializedName("long")
    public String longitude;
}
