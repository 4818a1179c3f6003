/*
 * Contract for a payment that can collect a buyer signature, either on screen as a JSON vector
 * signature or on a printed receipt.
 */
package com.squareup.payment;

import androidx.annotation.Nullable;

import com.squareup.protos.common.Money;
import com.squareup.signature.SignatureAsJson;

public interface AcceptsSignature {
  boolean askForSignature();

  @Deprecated Money getSignatureRequiredThreshold();

  boolean signOnPrintedReceipt();

  @Nullable SignatureAsJson getVectorSignature();

  void setVectorSignature(@Nullable SignatureAsJson signatureJson);
}
