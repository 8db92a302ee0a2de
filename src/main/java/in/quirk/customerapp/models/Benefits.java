/*
 * Parcelable benefit list entry whose image field comes from the JSON key img, with a static
 * filter by title. getFilteredList walks the given list and keeps each entry for which compare
 * finds the constraint inside the title, ignoring case. It returns the kept entries in their
 * original order in a new list and leaves the input list unchanged.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import in.quirk.customerapp.annotations.LayoutRef;

import java.util.ArrayList;

public class Benefits implements Parcelable{

    public static final Parcelable.Creator<Benefits> CREATOR = new Parcelable.Creator<Benefits>() {
        @Override
        public Benefits createFromParcel(Parcel in) {
            return new Benefits(in);
        }

        @Override
        public Benefits[] newArray(int size) {
            return new Benefits[size];
        }
    };

    @SerializedName("img")
    public String image;

    @LayoutRef(layoutName = "BenefitsTitle")
    public String title;

    public String description;

    @LayoutRef(layoutName = "BenefitsId")
    public int id;

    public int rating = 0;

    /**
     * Reads three strings and then id and rating as ints, in the same order writeToParcel writes
     * them; both sides must change together.
     */
    protected Benefits(Parcel in) {
        image = in.readString();
        title = in.readString();
        description = in.readString();
        id = in.readInt();
        rating = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(id);
        dest.writeInt(rating);
    }

    public static ArrayList<Benefits> getFilteredList(ArrayList<Benefits> benefitsArrayList, String constraint) {
        ArrayList<Benefits> filteredArrayList = new ArrayList<>();

        for (Benefits benefits : benefitsArrayList) {
            if (compare(benefits, constraint)) {
                filteredArrayList.add(benefits);
            }
        }

        return filteredArrayList;
    }

    private static boolean compare(Benefits benefits, String constraint) {
        // Example: the title "Spa Deals" and the constraint "SPA" both lowercase to contain "spa",
        // so the entry matches; an empty constraint matches every title.
        return benefits.title.toLowerCase().contains(constraint.toLowerCase());
    }
}
