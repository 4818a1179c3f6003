package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/** Carried by the requests as it is; the tree reads none of its fields. */
public class TokenRequestParameters implements Parcelable {

    public static final Parcelable.Creator<TokenRequestParameters> CREATOR = new Parcelable.Creator<TokenRequestParameters>() {
        public TokenRequestParameters createFromParcel(Parcel in) {
            return new TokenRequestParameters();
        }

        public TokenRequestParameters[] newArray(int size) {
            return new TokenRequestParameters[size];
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
