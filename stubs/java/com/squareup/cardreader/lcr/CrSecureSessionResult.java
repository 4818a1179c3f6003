// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// the result of a secure session feature call, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrSecureSessionResult {
  CR_SECURESESSION_FEATURE_RESULT_SUCCESS
}
