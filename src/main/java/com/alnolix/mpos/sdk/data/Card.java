package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Carried by the requests as it is; the tree reads none of its fields. */
public class Card implements Parcelable {

    public static final Parcelable.Creator<Card> CREATOR = new Parcelable.Creator<Card>() {
        public Card createFromParcel(Parcel in) {
            return new Card();
        }

        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
