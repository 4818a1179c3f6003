// Stands in for the card reader native library's generated enum of the cardholder verification a
// card performed (com.squareup.cardreader.lcr), which no registry serves; written from its callers.
package com.squareup.cardreader.lcr;

/** How the cardholder was verified, by the code the reader reports. */
public enum CrCardholderVerificationPerformed {
  CR_CARDHOLDER_VERIFICATION_PERFORMED_NONE(0),
  CR_CARDHOLDER_VERIFICATION_PERFORMED_SIGNATURE(1),
  CR_CARDHOLDER_VERIFICATION_PERFORMED_OFFLINE_PLAINTEXT_PIN_AND_SIGNATURE(2),
  CR_CARDHOLDER_VERIFICATION_PERFORMED_OFFLINE_ENCIPHERED_PIN_AND_SIGNATURE(3);

  private final int swigValue;

  CrCardholderVerificationPerformed(int swigValue) {
    this.swigValue = swigValue;
  }

  public final int swigValue() {
    return swigValue;
  }

  public static CrCardholderVerificationPerformed swigToEnum(int swigValue) {
    for (CrCardholderVerificationPerformed value : values()) {
      if (value.swigValue == swigValue) {
        return value;
      }
    }
    throw new IllegalArgumentException("No enum " + CrCardholderVerificationPerformed.class
        + " with value " + swigValue);
  }
}
