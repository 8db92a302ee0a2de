/*
 * Holds one transaction's date, saving and amount, along with merchant, neighbourhood and outlet
 * ids and titles. It can be passed between Android components as a Parcelable. writeToParcel
 * flattens the seven fields in a fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same order. Adding, removing or moving a field means
 * changing both sides together, or every later value is read into the wrong field.
 */
package in.quirk.customerapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import in.quirk.customerapp.annotations.LayoutRef;

public class TransactionRestaurant implements Parcelable {
    public String date_added;
    public Double saving;
    public Double amount;
    @LayoutRef(layoutName = "MerchantId")
    public String merchant_id;
    @LayoutRef(layoutName = "MerchantTitle")
    public String merchant_title;
    @LayoutRef(layoutName = "NeighnourhoodTitle")
    public String neighbourhood_title;
    @LayoutRef(layoutName = "OutletId")
    public String outlet_id;

    /**
     * The accessor pair is named for savings but reads and writes the field saving.
     */
    public Double getSavings() {
        return saving;
    }

    public void setSavings(Double savings) {
        this.saving = savings;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getMerchantTitle() {
        return merchant_title;
    }

    public String getNeighbourhoodTitle() {
        return neighbourhood_title;
    }

    /**
     * Returns the same static CREATOR that the Parcel framework uses.
     */
    public static Parcelable.Creator<TransactionRestaurant> getCREATOR() {
        return CREATOR;
    }

    /**
     * Sets only date, saving and amount; the merchant, neighbourhood and outlet fields stay null
     * until assigned directly.
     */
    public TransactionRestaurant(Double savings, Double amount, String date_added) {
        this.saving = savings;
        this.amount = amount;
        this.date_added = date_added;
    }

    protected TransactionRestaurant(Parcel in) {
        date_added = in.readString();
        // Read back in the same order as writeToParcel writes
        saving = (Double) in.readValue(Double.class.getClassLoader());
        amount = (Double) in.readValue(Double.class.getClassLoader());
        merchant_id = in.readString();
        merchant_title = in.readString();
        neighbourhood_title = in.readString();
        outlet_id = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry a null string through unchanged, so absent ids and
        // titles come back as null.
        dest.writeString(date_added);

        // writeValue keeps a missing saving or amount as null.
        dest.writeValue(saving);
        dest.writeValue(amount);
        dest.writeString(merchant_id);
        dest.writeString(merchant_title);
        dest.writeString(neighbourhood_title);
        dest.writeString(outlet_id);
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel instances; newArray
     * supplies typed arrays of the requested size.
     */
    public static final Parcelable.Creator<TransactionRestaurant> CREATOR = new Parcelable.Creator<TransactionRestaurant>() {
        @Override
        public TransactionRestaurant createFromParcel(Parcel in) {
            return new TransactionRestaurant(in);
        }

        @Override
        public TransactionRestaurant[] newArray(int size) {
            return new TransactionRestaurant[size];
        }
    };
}
