/*
 * Parcelable city record in which every field is a string, including the centre coordinates and
 * the radius, copied to and from a Parcel in one fixed order. LayoutRef annotations tie the city
 * and state ids and titles to layout names. toString returns the title, so anything that displays
 * the object through toString shows the city name.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import in.quirk.customerapp.annotations.LayoutRef;

/**
 * To map the response from the array of cities api
 */
public class Cities implements Parcelable{

    public static final Parcelable.Creator<Cities> CREATOR = new Parcelable.Creator<Cities>() {
        @Override
        public Cities createFromParcel(Parcel source) {
            return new Cities(source);
        }

        @Override
        public Cities[] newArray(int size) {
            return new Cities[size];
        }
    };
    @LayoutRef(layoutName = "CitiesCityId")
    public String id;
    @LayoutRef(layoutName = "CitiesCityTitle")
    public String title;
    public String lat_center;
    public String long_center;
    public String Radius;
    @LayoutRef(layoutName = "CitiesStateId")
    public String state_id;
    @LayoutRef(layoutName = "CitiesStateTitle")
    public String state_title;

    public Cities() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.lat_center);
        dest.writeString(this.long_center);
        dest.writeString(this.Radius);
        dest.writeString(this.state_id);
        dest.writeString(this.state_title);
    }

    /**
     * Reads the seven strings in the same order writeToParcel writes them, so a field added to one
     * method must be added to the other at the same position.
     */
    protected Cities(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.lat_center = in.readString();
        this.long_center = in.readString();
        this.Radius = in.readString();
        this.state_id = in.readString();
        this.state_title = in.readString();
    }


    public String getCityName() {
        return title;
    }

    @Override
    public String toString(){

        // TextUtils.isEmpty treats both null and "" as empty, so a missing title yields "" rather
        // than null.
        if(!TextUtils.isEmpty(title))
            return title;
        else
            return "";
    }
}
