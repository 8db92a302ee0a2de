/*
 * Carries one FAQ entry through a Parcel. CREATOR rebuilds single instances and arrays, and the
 * constructor reads the two strings in the order writeToParcel writes them.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One question (title, may hold HTML) and its answer.
 */
public class FaqElement implements Parcelable {

    public static final Parcelable.Creator<FaqElement> CREATOR = new Parcelable.Creator<FaqElement>() {
        @Override
        public FaqElement createFromParcel(Parcel in) {
            return new FaqElement(in);
        }

        @Override
        public FaqElement[] newArray(int size) {
            return new FaqElement[size];
        }
    };

    public String title;
    public String description;

    /**
     * Reads in the same order as writeToParcel; swapping either side would put the answer in
     * title.
     */
    protected FaqElement(Parcel in) {
        title = in.readString();
        description = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip, as writeString and readString keep null.
        dest.writeString(title);
        dest.writeString(description);
    }
}
