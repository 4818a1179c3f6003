/*
 * Holds one sale line (name, price, description, image and quantity) and writes it to and reads it
 * from a Parcel in that field order. The creator and writeToParcel must change together.
 */
package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A line of the sale, as shown on the receipt. */
public class Product implements Parcelable {

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        public Product createFromParcel(Parcel in) {
            // Mirrors writeToParcel. price goes through readValue because it is a boxed Integer
            // that may be null, while quantity is a primitive int read with readInt.
            return new Product(in.readString(), (Integer) in.readValue(null), in.readString(), in.readString(), in.readInt());
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    private final String name;
    private final Integer price;
    private final String description;
    private final String image;
    private final int quantity;

    /**
     * Nothing here checks the values, so a zero or negative quantity or a null price is kept as
     * given.
     */
    public Product(String name, Integer price, String description, String image, int quantity) {
        this.name = name;
        this.price = price;
        this.description = description;
        this.image = image;
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(price);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(quantity);
    }
}
