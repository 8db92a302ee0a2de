package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The saved postal address. city and state arrive as objects; Cities holds both, as the callers
 * read only the city's id and the state's title.
 */
public class Address implements Parcelable {

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    public String address;
    public String postal_code;
    public Cities city;
    public Cities state;

    protected Address(Parcel in) {
        address = in.readString();
        postal_code = in.readString();
        city = in.readParcelable(Cities.class.getClassLoader());
        state = in.readParcelable(Cities.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(postal_code);
        dest.writeParcelable(city, flags);
        dest.writeParcelable(state, flags);
    }
}
