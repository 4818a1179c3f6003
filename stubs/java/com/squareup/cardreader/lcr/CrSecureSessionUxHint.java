// Stands in for the card reader native library's generated enum (com.squareup.cardreader.lcr) of
// what the secure session server suggests the seller do, which no registry serves; only the constants the tree names.
package com.squareup.cardreader.lcr;

public enum CrSecureSessionUxHint {
  CR_SECURESESSION_FEATURE_SERVER_UX_HINT_NO_SUGGESTED_ACTION,
  CR_SECURESESSION_FEATURE_SERVER_UX_HINT_SUGGEST_ACTIVATION,
  CR_SECURESESSION_FEATURE_SERVER_UX_HINT_SUGGEST_RETRY
}
