// Stands in for the card reader native library's generated enum of tamper states (com.squareup.cardreader.lcr),
// which no registry serves; written from its callers.
package com.squareup.cardreader.lcr;

/** The tamper state a reader reports. */
public enum CrTamperStatus {
  CR_TAMPER_STATUS_NORMAL,
  CR_TAMPER_STATUS_TAMPERED
}
