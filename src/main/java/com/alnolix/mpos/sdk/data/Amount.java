/*
 * Holds a transaction amount and its parts as boxed integers and a currency and description
 * string, and moves them through an Android Parcel. writeToParcel and CREATOR must agree on one
 * field order: currency, total, tax, discount, tip, description, subtotal. If one side changes,
 * every later field is read into the wrong slot.
 */
package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A transaction amount in the currency's smallest unit (cents), with its parts. */
public class Amount implements Parcelable {

    public static final Parcelable.Creator<Amount> CREATOR = new Parcelable.Creator<Amount>() {
        public Amount createFromParcel(Parcel in) {
            // Reads in exactly the order writeToParcel writes. Each Integer goes through
            // readValue, so a null total or tax comes back as null; readInt could not carry null.
            return new Amount(in.readString(), (Integer) in.readValue(null), (Integer) in.readValue(null), (Integer) in.readValue(null), (Integer) in.readValue(null), in.readString(), (Integer) in.readValue(null));
        }

        public Amount[] newArray(int size) {
            return new Amount[size];
        }
    };

    private final String currency;
    private final Integer total;
    private final Integer tax;
    private final Integer discount;
    private final Integer tip;
    private final String description;
    private final Integer subtotal;

    /**
     * No check ties total to the parts, so subtotal, tax, discount and tip are stored just as
     * given, nulls included.
     */
    public Amount(String currency, Integer total, Integer tax, Integer discount, Integer tip, String description, Integer subtotal) {
        this.currency = currency;
        this.total = total;
        this.tax = tax;
        this.discount = discount;
        this.tip = tip;
        this.description = description;
        this.subtotal = subtotal;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getSubtotal() {
        return subtotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currency);
        // writeValue, not writeInt, writes a type tag with each Integer, so null survives the
        // round trip.
        dest.writeValue(total);
        dest.writeValue(tax);
        dest.writeValue(discount);
        dest.writeValue(tip);
        dest.writeString(description);
        dest.writeValue(subtotal);
    }
}
