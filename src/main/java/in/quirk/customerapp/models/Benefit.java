/*
 * Gson model for one benefit record, where SerializedName maps the JSON keys offer and about_us
 * onto offerDescription and aboutDescription.
 */
package in.quirk.customerapp.models;

import com.google.gson.annotations.SerializedName;

import in.quirk.customerapp.annotations.LayoutRef;

/**
 * To map response from the get benefit API
 */
public class Benefit{

    @LayoutRef(layoutName = "BenefitId")
    public int id;

    @LayoutRef(layoutName = "BenefitTitle")
    public String title;

    public String packageName;

    public String img;

    @SerializedName("offer")
    public String offerDescription;

    public String code;

    public int rating;

    @SerializedName("about_us")
    public String aboutDescription;

    public String notes;

    public String how_to_redeem;

    public String terms_of_offer;

    public String expiry_date;

    public String websiteUrl;

    /**
     * Returns a fixed template with the markers ^1, ^2 and ^3 and reads no fields of the object.
     */
    public String getDescription() {
        return "Your Current code for ^1 is ^2 and is valid till ^3.";
    }
}
