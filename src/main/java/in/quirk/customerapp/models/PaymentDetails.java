/*
 * Carries a buyer's billing address, contact details and plan flag, plus an optional add-on
 * cardholder, as a Parcelable. writeToParcel writes the name, address and contact strings, then
 * the four add-on strings, then the two flags as bytes. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentDetails implements Parcelable {
    public String firstname;
    public String lastname;
    public String address;
    public String pincode;
    public String city;
    public String state;

    public String email;
    public String phone;
    public String password;
    public boolean plan;

    public String amount;
    public String totalAmount;
    public String addOnAmount;

    public String addOnFirstName;
    public String addOnLastName;
    public String addOnEmail;
    public String addOnPhone;
    public boolean addOnCard;

    public PaymentDetails() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeString(this.address);
        dest.writeString(this.pincode);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.addOnFirstName);
        dest.writeString(this.addOnLastName);
        dest.writeString(this.addOnEmail);
        dest.writeString(this.addOnPhone);
        // Each boolean travels as one byte, and the reader treats any non-zero byte as true.
        dest.writeByte(this.plan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.addOnCard ? (byte) 1 : (byte) 0);
    }

    protected PaymentDetails(Parcel in) {
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.address = in.readString();
        this.pincode = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.addOnFirstName = in.readString();
        this.addOnLastName = in.readString();
        this.addOnEmail = in.readString();
        this.addOnPhone = in.readString();
        this.plan = in.readByte() != 0;
        this.addOnCard = in.readByte() != 0;
    }

    public static final Creator<PaymentDetails> CREATOR = new Creator<PaymentDetails>() {
        @Override
        public PaymentDetails createFromParcel(Parcel source) {
            return new PaymentDetails(source);
        }

        @Override
        public PaymentDetails[] newArray(int size) {
            return new PaymentDetails[size];
        }
    };

    /**
     * Sums the two amount strings as whole numbers: "499" and "100" give 599. A null value or a
     * decimal such as "99.5" throws NumberFormatException. totalAmount is not consulted.
     */
    public int getTotalAmount() {
        return Integer.parseInt(amount) + Integer.parseInt(addOnAmount);
    }
}
