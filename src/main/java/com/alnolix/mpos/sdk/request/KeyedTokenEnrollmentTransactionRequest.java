/*
 * Builds a parcelable token enrollment request that carries a hand-entered Card and token request
 * parameters. TransactionType.TokenEnrollment, the customer reference, the invoice number and the
 * transaction reference are held by BaseTokenTransactionRequest. Parceling writes the base fields,
 * then the card, then the token parameters, and the Parcel constructor reads them in that same
 * order.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

public class KeyedTokenEnrollmentTransactionRequest extends BaseTokenTransactionRequest {

    /**
     * The parameters carry no nullability annotations and are stored as given; the type is fixed
     * to TokenEnrollment.
     */
    public KeyedTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters, Card card, String customerReference, String invoiceNumber, String transactionReference) {
        super(TransactionType.TokenEnrollment, customerReference, invoiceNumber, transactionReference);
        this.card = card;
        this.tokenRequestParameters = tokenRequestParameters;
    }

    public TokenRequestParameters getTokenRequestParameters() {
        return this.tokenRequestParameters;
    }

    public Card getCard() {
        return card;
    }

    private TokenRequestParameters tokenRequestParameters;
    private Card card;

    public static final Parcelable.Creator<KeyedTokenEnrollmentTransactionRequest> CREATOR = new Parcelable.Creator<KeyedTokenEnrollmentTransactionRequest>() {
        public KeyedTokenEnrollmentTransactionRequest createFromParcel(Parcel parcel) {
            return new KeyedTokenEnrollmentTransactionRequest(parcel);
        }

        public KeyedTokenEnrollmentTransactionRequest[] newArray(int size) {
            return new KeyedTokenEnrollmentTransactionRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The card must come before the token request parameters, to match the reads in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        parcel.writeParcelable(this.card, flags);
        parcel.writeParcelable(this.tokenRequestParameters, flags);
    }

    /**
     * Each readParcelable call uses its own class's loader to recreate the stored object.
     */
    protected KeyedTokenEnrollmentTransactionRequest(Parcel parcel) {
        super(parcel);
        this.card = parcel.readParcelable(Card.class.getClassLoader());
        this.tokenRequestParameters = parcel.readParcelable(TokenRequestParameters.class.getClassLoader());
    }
}
