/*
 * Parcelable filter option holding an int id, a title, an int isSelected marker and a parent name;
 * Filter uses it as the element type of all three of its lists.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import in.quirk.customerapp.annotations.LayoutRef;

public class Cuisines implements Parcelable{

    public static final Parcelable.Creator<Cuisines> CREATOR = new Parcelable.Creator<Cuisines>() {
        @Override
        public Cuisines createFromParcel(Parcel source) {
            return new Cuisines(source);
        }

        @Override
        public Cuisines[] newArray(int size) {
            return new Cuisines[size];
        }
    };
    @LayoutRef(layoutName = "CuisinesId")
    public int id;
    @LayoutRef(layoutName = "CuisinesTitle")
    public String title;
    public int isSelected;
    /**
     * Parent name of the cuisine.
     */
    public String parent_name;

    public Cuisines() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(isSelected);
    }

    protected Cuisines(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.isSelected = in.readInt();
    }
}
