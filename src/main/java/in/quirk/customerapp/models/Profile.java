/*
 * Holds a user's account details, personal details, card status and savings, and passes them as a
 * Parcelable. writeToParcel and the Parcel constructor cover twenty-one fields in one fixed order:
 * status, ids, names and contact strings, then image, occupation, personal details, savings, reset
 * hash, referral code, the card flag as a byte and the card strings. A field added on one side
 * must be added at the same place on the other. getFullName builds a display name from the two
 * name parts.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import in.quirk.customerapp.annotations.LayoutRef;

public class Profile implements Parcelable {

    public String status;

    @LayoutRef(layoutName = "ProfileId")
    public int user_id;
    public String public_user_id;
    public String firstName;
    public String lastName;
    public String phone;
    public String email;
    public String password;
    public String marital_status;
    public String age;
    public int gender;
    public String dob;
    public double savings;
    public String passwordResetHash;
    public String referralCode;
    public boolean has_card;
    public String unique_card_number;
    public String card_expiry_date;
    public String expiry_date;
    public String message;
    public String profileImage;
    public String occupation;

    public Profile() {
        // Starts without a card until the field is set or read from a parcel.
        has_card = false;
    }

    protected Profile(Parcel in) {
        status = in.readString();
        user_id = in.readInt();
        public_user_id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        phone = in.readString();
        email = in.readString();
        password = in.readString();
        profileImage = in.readString();
        occupation = in.readString();
        marital_status = in.readString();
        age = in.readString();
        gender = in.readInt();
        dob = in.readString();
        savings = in.readDouble();
        passwordResetHash = in.readString();
        referralCode = in.readString();
        // has_card travels as one byte; any non-zero value reads back as true.
        has_card = in.readByte() != 0;
        unique_card_number = in.readString();
        card_expiry_date = in.readString();
        expiry_date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeInt(user_id);
        dest.writeString(public_user_id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(profileImage);
        dest.writeString(occupation);
        dest.writeString(marital_status);
        dest.writeString(age);
        dest.writeInt(gender);
        dest.writeString(dob);
        dest.writeDouble(savings);
        dest.writeString(passwordResetHash);
        dest.writeString(referralCode);
        dest.writeByte((byte) (has_card ? 1 : 0));
        dest.writeString(unique_card_number);
        dest.writeString(card_expiry_date);
        dest.writeString(expiry_date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * Joins the parts with one space and skips null ones. "Ann" and "Lee" give "Ann Lee", "Ann"
     * alone gives "Ann " with a trailing space, "Lee" alone gives "Lee", and neither gives an
     * empty string.
     */
    public String getFullName() {
        String fullName = "";
        if (firstName != null)
            fullName += firstName + " ";

        if (lastName != null)
            fullName += lastName;

        return fullName;
    }
}
