/*
 * Moves the user's card and add-on flag through a Parcel. writeToParcel writes the card as a
 * nested Parcelable and then the flag as one byte, and the constructor, reached through CREATOR,
 * reads them back in that order.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's card and whether an add-on card was bought with it.
 */
public class Subscription implements Parcelable {

    public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    public PrimaryCard primaryCard;
    public boolean addOnCard;

    protected Subscription(Parcel in) {
        // PrimaryCard's class loader lets the nested Parcelable be found; a card written as null
        // is read back as null.
        primaryCard = in.readParcelable(PrimaryCard.class.getClassLoader());
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        addOnCard = in.readByte() != 0;
    }

    public PrimaryCard getPrimaryCard() {
        return primaryCard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(primaryCard, flags);
        dest.writeByte(addOnCard ? (byte) 1 : (byte) 0);
    }
}
