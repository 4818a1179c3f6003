/*
 * Builds a parcelable token enrollment request that holds only token request parameters besides
 * what BaseTokenTransactionRequest keeps; unlike the keyed enrollment request, it has no Card.
 * Parceling writes the base fields and then the parameters, and reads them back in that order.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

public class TokenEnrollmentTransactionRequest extends BaseTokenTransactionRequest {

    /**
     * The type is fixed to TokenEnrollment, and tokenRequestParameters is stored as given, with no
     * null check.
     */
    public TokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters, String customerReference, String invoiceNumber, String transactionReference) {
        super(TransactionType.TokenEnrollment, customerReference, invoiceNumber, transactionReference);
        this.tokenRequestParameters = tokenRequestParameters;
    }

    public TokenRequestParameters getTokenRequestParameters() {
        return this.tokenRequestParameters;
    }

    private TokenRequestParameters tokenRequestParameters;

    public static final Parcelable.Creator<TokenEnrollmentTransactionRequest> CREATOR = new Parcelable.Creator<TokenEnrollmentTransactionRequest>() {
        public TokenEnrollmentTransactionRequest createFromParcel(Parcel parcel) {
            return new TokenEnrollmentTransactionRequest(parcel);
        }

        public TokenEnrollmentTransactionRequest[] newArray(int size) {
            return new TokenEnrollmentTransactionRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The base fields go first; the Parcel constructor reads the parameters only after
     * super(parcel) has consumed them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeParcelable(this.tokenRequestParameters, flags);
    }

    /**
     * TokenRequestParameters' class loader resolves the stored class when the parameters are
     * recreated.
     */
    protected TokenEnrollmentTransactionRequest(Parcel parcel) {
        super(parcel);
        this.tokenRequestParameters = parcel.readParcelable(TokenRequestParameters.class.getClassLoader());
    }
}
