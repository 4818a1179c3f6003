/*
 * Passes a forced sale's fields to BaseTransactionRequest's thirteen-argument constructor with
 * null token parameters. texts then holds the after-sale amount, tip and currency, invoice number,
 * transaction reference, gateway identification and tax exemption id at slots 0 to 6. flags holds
 * the partial-approval flag and the extended partial-approval flag.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

/** A forced sale of an authorization made by voice. */
public abstract class BaseForceSaleTransactionRequest extends BaseTransactionRequest {

    protected BaseForceSaleTransactionRequest(TransactionType transactionType, Amount amount, List<Product> products, String afterSaleAmount, String afterSaleTip, String afterSaleCurrencyCode, String invoiceNumber, String transactionReference, String gatewayIdentification, Boolean partialApprovalAllowed, String taxExemptionId, Boolean extendedPartialApproval) {
        super(transactionType, amount, products, afterSaleAmount, afterSaleTip, afterSaleCurrencyCode, invoiceNumber, transactionReference, gatewayIdentification, partialApprovalAllowed, null, taxExemptionId, extendedPartialApproval);
    }

    /**
     * Defers wholly to the base, which reads every field back in the order it wrote them.
     */
    protected BaseForceSaleTransactionRequest(Parcel in) {
        super(in);
    }
}
