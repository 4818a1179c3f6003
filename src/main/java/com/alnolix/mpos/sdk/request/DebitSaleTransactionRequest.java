/*
 * Builds a debit sale request on the sale base class with the DebitSale type and an optional Card
 * that is set only through setCard. The constructors chain from five to eleven arguments, padding
 * with null, and the ten-argument one supplies false for _3DSecurePorcessing. The last parameter
 * is a primitive boolean boxed with Boolean.valueOf, so the parent never receives a null flag from
 * this class. The card is written to the parcel after the parent's fields and is read back in that
 * order.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

/**
 * This implementation of the {@link BaseSaleTransactionRequest} extends the parcelable capabilities of the parent class.
 */
@SuppressWarnings("unused")
public class DebitSaleTransactionRequest extends BaseSaleTransactionRequest {

    /**
     * Android finds this CREATOR by name; createFromParcel runs the protected Parcel constructor,
     * which restores the parent's fields and then the card.
     */
    public static final Parcelable.Creator<DebitSaleTransactionRequest> CREATOR = new Parcelable.Creator<DebitSaleTransactionRequest>() {
        public DebitSaleTransactionRequest createFromParcel(Parcel pc) {
            return new DebitSaleTransactionRequest(pc);
        }

        public DebitSaleTransactionRequest[] newArray(int size) {
            return new DebitSaleTransactionRequest[size];
        }
    };

    /**
     * Returns null until setCard is called or a parceled request that carried a card is rebuilt.
     */
    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    /**
     * Not final and never set by a constructor; it is the last value in the parcel.
     */
    private Card card;

    public DebitSaleTransactionRequest(Amount amount,
                                       List<Product> products,
                                       String kernelLanguage,
                                       String ingenicoPayAccountId,
                                       String bar) {
        // Same as the six-argument form with a null order number.
        this(amount, products, null, kernelLanguage, ingenicoPayAccountId, bar);
    }

    public DebitSaleTransactionRequest(Amount amount,
                                       List<Product> products,
                                       String orderNo,
                                       String kernelLanguage,
                                       String ingenicoPayAccountId,
                                       String bar) {
        // Description, statement descriptor and auto-capture become null.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, null, null, null);
    }

    public DebitSaleTransactionRequest(Amount amount,
                                       List<Product> products,
                                       String orderNo,
                                       String kernelLanguage,
                                       String ingenicoPayAccountId,
                                       String bar,
                                       String description,
                                       String statementDescriptor,
                                       Boolean enableAutoCapture) {
        // Adds a null statement descriptor address.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, description, statementDescriptor, enableAutoCapture, null);
    }

    public DebitSaleTransactionRequest(Amount amount,
                                       List<Product> products,
                                       String orderNo,
                                       String kernelLanguage,
                                       String ingenicoPayAccountId,
                                       String bar,
                                       String description,
                                       String statementDescriptor,
                                       Boolean enableAutoCapture,
                                       String statementDescriptorAddress) {
        // Passes false, so every shorter constructor yields false for _3DSecurePorcessing.
        this(amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, description, statementDescriptor, enableAutoCapture, statementDescriptorAddress, false);
    }

    public DebitSaleTransactionRequest(Amount amount,
                                       List<Product> products,
                                       String orderNo,
                                       String kernelLanguage,
                                       String ingenicoPayAccountId,
                                       String bar,
                                       String description,
                                       String statementDescriptor,
                                       Boolean enableAutoCapture,
                                       String statementDescriptorAddress,
                                       boolean _3DSecurePorcessing) {
        // Boolean.valueOf boxes the primitive flag, so the parent always gets true or false here.
        super(TransactionType.DebitSale, amount, products, orderNo, kernelLanguage, ingenicoPayAccountId, bar, description, statementDescriptor, enableAutoCapture, statementDescriptorAddress, Boolean.valueOf(_3DSecurePorcessing));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The card goes after the parent's fields; writeParcelable also records a null card.
        dest.writeParcelable(this.card, flags);
    }

    protected DebitSaleTransactionRequest(Parcel in) {
        super(in);
        // Must follow super(in) to match the write order; the Card class loader lets Android
        // locate Card's creator.
        this.card = in.readParcelable(Card.class.getClassLoader());
    }

}
