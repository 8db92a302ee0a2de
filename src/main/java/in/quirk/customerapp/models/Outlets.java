/*
 * Holds one outlet's details both as an ORMLite table row and as a Parcelable object. The
 * annotated fields map to columns, with id as the primary key and partner stored as a foreign
 * reference to a Partner row. services has no column annotation, so it moves only through parcels.
 * writeToParcel and the Parcel constructor handle fields in the same order: id, six strings, the
 * two coordinates, then the string list. CREATOR calls that constructor when a parcel is read
 * back.
 */
package in.quirk.customerapp.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import in.quirk.customerapp.annotations.LayoutRef;

import java.util.ArrayList;
import java.util.Date;

public class Outlets implements Parcelable {

    @DatabaseField(id = true)
    @LayoutRef(layoutName = "OutletsId")
    public int id;

    @DatabaseField
    @LayoutRef(layoutName = "OutletsTitle")
    public String title;

    @DatabaseField
    public String phone;

    @DatabaseField
    public String address_line_1;

    /**
     * Field initializers run before every constructor body, so a new object starts at "3.5" until
     * something sets it; the Parcel constructor replaces it with whatever value was written.
     */
    @DatabaseField
    public String zomato_rating = "3.5";

    @DatabaseField
    public double discount_for_two = 0.25;

    @DatabaseField
    public String zomato_cost_for_two;

    @DatabaseField
    @LayoutRef(layoutName = "NeighbourhoodName")
    public String neighbourhood_name;

    @DatabaseField
    public double latitude;
    @DatabaseField
    public double longitude;

    @DatabaseField(foreign = true)
    public Partner partner;

    /**
     * Stored as text in column DATUM_LA using the yyyy-MM-dd HH:mm:ss pattern rather than as a
     * number, so values in that column must follow the pattern to load.
     */
    @DatabaseField(columnName = "DATUM_LA", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    public Date lastVisited;

    /**
     * The context argument is not read; the object starts with only its field defaults.
     */
    public Outlets(Context ctx) {
    }

    public ArrayList<String> services;

    public Outlets() {
    }

    @Override
    public String toString() {
        return "Outlets{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", phone='" + phone + '\'' +
                ", address_line_1='" + address_line_1 + '\'' +
                ", zomato_rating='" + zomato_rating + '\'' +
                ", zomato_cost_for_two='" + zomato_cost_for_two + '\'' +
                ", neighbourhood_name='" + neighbourhood_name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    protected Outlets(Parcel in) {
        id = in.readInt();
        title = in.readString();
        phone = in.readString();
        address_line_1 = in.readString();
        zomato_rating = in.readString();
        zomato_cost_for_two = in.readString();
        neighbourhood_name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // createStringArrayList pairs with writeStringList in writeToParcel, and a list written as
        // null comes back as null.
        services = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(phone);
        dest.writeString(address_line_1);
        dest.writeString(zomato_rating);
        dest.writeString(zomato_cost_for_two);
        dest.writeString(neighbourhood_name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeStringList(services);
    }

    public static final Creator<Outlets> CREATOR = new Creator<Outlets>() {
        @Override
        public Outlets createFromParcel(Parcel in) {
            return new Outlets(in);
        }

        @Override
        public Outlets[] newArray(int size) {
            return new Outlets[size];
        }
    };
}
