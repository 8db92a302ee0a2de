/*
 * Parcelable holder for two FaqElement lists, faqs and perks, which getFaq fills from its
 * response.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Faq implements Parcelable{

    public static final Parcelable.Creator<Faq> CREATOR = new Parcelable.Creator<Faq>() {
        @Override
        public Faq createFromParcel(Parcel in) {
            return new Faq(in);
        }

        @Override
        public Faq[] newArray(int size) {
            return new Faq[size];
        }
    };
    /**
     * Both lists are initialised empty, so a Faq built through the no-arg constructor never has
     * null lists.
     */
    public ArrayList<FaqElement> faqs = new ArrayList<>();
    public ArrayList<FaqElement> perks = new ArrayList<>();

    public Faq(){

    }

    /**
     * Reads faqs first and then perks, matching the writeList order, and FaqElement's class loader
     * lets readList rebuild the elements.
     */
    protected Faq(Parcel in) {
        faqs = new ArrayList<>();
        in.readList(faqs, FaqElement.class.getClassLoader());

        perks = new ArrayList<>();
        in.readList(perks, FaqElement.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(faqs);
        dest.writeList(perks);
    }
}
