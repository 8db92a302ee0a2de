/*
 * Parcelable location option that holds an int id and a title, both tagged with LayoutRef layout
 * names.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import in.quirk.customerapp.annotations.LayoutRef;

/**
 * To map the response from the location filter
 */

public class FilterLocation implements Parcelable{

    public static final Parcelable.Creator<FilterLocation> CREATOR = new Parcelable.Creator<FilterLocation>() {
        @Override
        public FilterLocation createFromParcel(Parcel source) {
            return new FilterLocation(source);
        }

        @Override
        public FilterLocation[] newArray(int size) {
            return new FilterLocation[size];
        }
    };
    @LayoutRef(layoutName = "LocationId")
    public int id;
    @LayoutRef(layoutName = "LocationTitle")
    public String title;

    /**
     * Leaves id at 0 and title null until the fields are assigned.
     */
    public FilterLocation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
    }

    /**
     * Reads id as an int and then title as a string, the order writeToParcel uses; reordering only
     * one side would misread the Parcel.
     */
    protected FilterLocation(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
    }
}
