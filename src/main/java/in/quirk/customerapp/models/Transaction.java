/*
 * Moves the savings total and its list of TransactionRestaurant entries through a Parcel. The
 * constructor, called by CREATOR, must read the fields in the same order writeToParcel writes
 * them.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The user's total savings and the transactions that make it up.
 */
public class Transaction implements Parcelable {

    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    public Double savings;
    public ArrayList<TransactionRestaurant> items;

    protected Transaction(Parcel in) {
        // readValue and writeValue keep a null savings as null, which a primitive double write
        // could not represent.
        savings = (Double) in.readValue(Double.class.getClassLoader());
        // Each element is rebuilt with TransactionRestaurant's CREATOR; a list written as null
        // comes back as null rather than empty.
        items = in.createTypedArrayList(TransactionRestaurant.CREATOR);
    }

    public Double getSavings() {
        return savings;
    }

    public ArrayList<TransactionRestaurant> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(savings);
        dest.writeTypedList(items);
    }
}
