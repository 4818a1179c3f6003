/*
 * Maps each additional payment type to the name of the extra in the checkout intent that stands
 * for that tender.
 */
package com.squareup.sdk.reader.internal;

import com.squareup.sdk.reader.checkout.AdditionalPaymentType;

/** The tender type extras the checkout intent carries for the additional payment types. */
public final class AdditionalPaymentTypes {

  public static String paymentTypeToExtraKey(AdditionalPaymentType paymentType) {
    switch (paymentType) {
      case MANUAL_CARD_ENTRY:
        return "com.squareup.pos.TENDER_KEYED_IN_CARD";
      case CASH:
        return "com.squareup.pos.TENDER_CASH";
      case OTHER:
        return "com.squareup.pos.TENDER_OTHER";
      default:
        // Reached by any payment type that has no case above, so a new type needs its own key
        // here.
        throw new IllegalArgumentException("Unknown payment type " + paymentType);
    }
  }

  private AdditionalPaymentTypes() {
    throw new AssertionError();
  }
}
