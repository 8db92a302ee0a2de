/*
 * Holds a user's food preferences as a Parcelable rebuilt through CREATOR: two integer flags, an
 * eating-out frequency string and a list of Cuisines.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Preference implements Parcelable {
    public int flagNonVeg;
    public int flagAlcohol;
    public String eatingOutFrequency;
    public ArrayList<Cuisines> cuisines;

    public Preference() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flagNonVeg);
        dest.writeInt(this.flagAlcohol);
        dest.writeString(this.eatingOutFrequency);
        dest.writeTypedList(this.cuisines);
    }

    protected Preference(Parcel in) {
        this.flagNonVeg = in.readByte();
        this.flagAlcohol = in.readByte();
        this.eatingOutFrequency = in.readString();
        // Rebuilds the list written by writeTypedList using Cuisines.CREATOR, so Cuisines must
        // itself be Parcelable. A null list comes back as null.
        this.cuisines = in.createTypedArrayList(Cuisines.CREATOR);
    }

    public static final Parcelable.Creator<Preference> CREATOR = new Parcelable.Creator<Preference>() {
        @Override
        public Preference createFromParcel(Parcel source) {
            return new Preference(source);
        }

        @Override
        public Preference[] newArray(int size) {
            return new Preference[size];
        }
    };
}
