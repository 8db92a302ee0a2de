/*
 * Describes a primary card and moves it as a Parcelable. It holds expiry strings, a public id,
 * activity and payment flags, state and renewal text, the card number and recurring-payment
 * settings. writeToParcel and the Parcel constructor handle all eleven fields in the same order.
 * Each boolean is squeezed to one byte, and any non-zero value reads back as true. The only
 * constructor takes a Parcel, so code outside this package and its subclasses cannot build one
 * with new and goes through CREATOR instead.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import in.quirk.customerapp.annotations.LayoutRef;

public class PrimaryCard implements Parcelable {

    /**
     * Kept separate from card_expiry_date. Both are parcelled, but only card_expiry_date has
     * accessors and a layout reference.
     */
    public String expiry_date;

    @LayoutRef(layoutName = "CardExpiryDate")
    public String card_expiry_date;

    public String public_id;
    public boolean paid;
    public boolean is_active;
    public String current_state;
    public String renewal;

    @LayoutRef(layoutName = "UniqueCardNumber")
    public String unique_card_number;

    public boolean is_recurring;
    public boolean take_recurring_payment;
    /**
     * Held as text rather than a number, so any arithmetic on it needs parsing first.
     */
    public String recurring_amount;

    /**
     * These accessors read and write the public fields directly with no checks, so going through
     * them or through the field has the same effect.
     */
    public String getCard_expiry_date() {
        return card_expiry_date;
    }

    public void setCard_expiry_date(String card_expiry_date) {
        this.card_expiry_date = card_expiry_date;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(String current_state) {
        this.current_state = current_state;
    }

    public String getRenewal() {
        return renewal;
    }

    public void setRenewal(String renewal) {
        this.renewal = renewal;
    }

    public String getUnique_card_number() {
        return unique_card_number;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.expiry_date);
        dest.writeString(this.card_expiry_date);
        dest.writeString(this.public_id);
        dest.writeByte((byte) (this.paid ? 1 : 0));
        dest.writeByte((byte) (this.is_active ? 1 : 0));
        dest.writeString(this.current_state);
        dest.writeString(this.renewal);
        dest.writeString(this.unique_card_number);
        dest.writeByte((byte) (this.is_recurring ? 1 : 0));
        dest.writeByte((byte) (this.take_recurring_payment ? 1 : 0));
        dest.writeString(this.recurring_amount);
    }

    protected PrimaryCard(Parcel in) {
        this.expiry_date = in.readString();
        this.card_expiry_date = in.readString();
        this.public_id = in.readString();
        this.paid = in.readByte() != 0;
        this.is_active = in.readByte() != 0;
        this.current_state = in.readString();
        this.renewal = in.readString();
        this.unique_card_number = in.readString();
        this.is_recurring = in.readByte() != 0;
        this.take_recurring_payment = in.readByte() != 0;
        this.recurring_amount = in.readString();
    }

    public static final Creator<PrimaryCard> CREATOR = new Creator<PrimaryCard>() {
        @Override
        public PrimaryCard createFromParcel(Parcel source) {
            return new PrimaryCard(source);
        }

        @Override
        public PrimaryCard[] newArray(int size) {
            return new PrimaryCard[size];
        }
    };
}
