/*
 * Model for one add-on code, built either from a code string or from a Parcel, and written back to
 * a Parcel field by field. The id and title fields carry LayoutRef annotations that name layout
 * entries. getDescription builds a full sentence from the description and the expiry date, which
 * it converts through DateUtils.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.utils.DateUtils;

/**
 * A Model that will provide the information in a user friendly format
 * related to each addon codes that the user will receive
 */
public class AddOnCodes implements Parcelable{

    public static final Parcelable.Creator<AddOnCodes> CREATOR = new Parcelable.Creator<AddOnCodes>() {
        @Override
        public AddOnCodes createFromParcel(Parcel in) {
            return new AddOnCodes(in);
        }

        @Override
        public AddOnCodes[] newArray(int size) {
            return new AddOnCodes[size];
        }
    };

    @LayoutRef(layoutName = "AddOnCodesId")
    public String id;

    public String code;

    @LayoutRef(layoutName = "AddOnCodesTitle")
    public String title;

    public String description;

    public String img;

    public String expiry_date;

    public AddOnCodes(String code) {
        this.code = code;
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them, so reordering either side
     * alone would put values into the wrong fields.
     */
    protected AddOnCodes(Parcel in) {
        id = in.readString();
        code = in.readString();
        title = in.readString();
        description = in.readString();
        img = in.readString();
        expiry_date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(img);
        dest.writeString(expiry_date);
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Example: description "Dinner" gives "Your code for Dinner is ^1 and is valid till ", then
     * the converted expiry date, then a period, with ^1 kept as literal text.
     */
    public String getDescription() {
        return "Your code for " + description + " is ^1 and is valid till " + DateUtils.convertDate(expiry_date,null,null) + ".";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }
}
