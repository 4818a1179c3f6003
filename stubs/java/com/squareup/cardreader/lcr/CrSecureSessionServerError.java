// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the error the secure session server reported, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrSecureSessionServerError {
  CR_SECURESESSION_FEATURE_SERVER_ERROR_NONE

}
