/*
 * Parcelable result of the recurring subscription call, holding two flags, a message and two
 * expiry date strings.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ManageSubscription implements Parcelable {
    public boolean success;
    public String message;
    public boolean take_recurring_payment;
    public String expiry_date;
    public String display_expiry_date;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeByte(this.take_recurring_payment ? (byte) 1 : (byte) 0);
        dest.writeString(this.expiry_date);
        dest.writeString(this.display_expiry_date);
    }

    public ManageSubscription() {
    }

    protected ManageSubscription(Parcel in) {
        // Any nonzero byte reads back as true, and fields are read in exactly the order they were
        // written.
        this.success = in.readByte() != 0;
        this.message = in.readString();
        this.take_recurring_payment = in.readByte() != 0;
        this.expiry_date = in.readString();
        this.display_expiry_date = in.readString();
    }

    /**
     * Android requires a static CREATOR for Parcelable types, and this one rebuilds instances
     * through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ManageSubscription> CREATOR = new Parcelable.Creator<ManageSubscription>() {
        @Override
        public ManageSubscription createFromParcel(Parcel source) {
            return new ManageSubscription(source);
        }

        @Override
        public ManageSubscription[] newArray(int size) {
            return new ManageSubscription[size];
        }
    };
}
