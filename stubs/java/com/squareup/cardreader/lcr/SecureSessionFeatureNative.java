// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's secure session with the server, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (SecureSessionFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SecureSessionFeature;

public final class SecureSessionFeatureNative {
  private static final SecureSessionFeatureNativePassthrough PASSTHROUGH = new SecureSessionFeatureNativePassthrough();

  private SecureSessionFeatureNative() {
  }

  public static SWIGTYPE_p_cr_securesession_feature_t securesession_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SecureSessionFeature callback) {
    return PASSTHROUGH.securesession_initialize(cardreader, callback);
  }

  /** The result of the server's message, with no server error, hint or text (the stand-in server sends none). */
  public static CrSecureSessionResultError securesession_recv_server_message(SWIGTYPE_p_cr_securesession_feature_t session, byte[] message) {
    return new CrSecureSessionResultError(PASSTHROUGH.securesession_recv_server_message(session, message),
        CrSecureSessionServerError.CR_SECURESESSION_FEATURE_SERVER_ERROR_NONE,
        CrSecureSessionUxHint.CR_SECURESESSION_FEATURE_SERVER_UX_HINT_NO_SUGGESTED_ACTION, "", "");
  }

  public static CrSecureSessionResult pin_reset(SWIGTYPE_p_cr_securesession_feature_t session) {
    return PASSTHROUGH.pin_reset(session);
  }

  public static CrSecureSessionResult pin_add_digit(SWIGTYPE_p_cr_securesession_feature_t session, int digit) {
    return PASSTHROUGH.pin_add_digit(session, digit);
  }

  public static CrSecureSessionResult cr_securesession_feature_pin_bypass(SWIGTYPE_p_cr_securesession_feature_t session) {
    return PASSTHROUGH.cr_securesession_feature_pin_bypass(session);
  }

  public static CrSecureSessionResult pin_submit(SWIGTYPE_p_cr_securesession_feature_t session) {
    return PASSTHROUGH.pin_submit(session);
  }

  public static void cr_securesession_feature_term(SWIGTYPE_p_cr_securesession_feature_t session) {
    PASSTHROUGH.cr_securesession_feature_term(session);
  }

  public static void cr_securesession_feature_free(SWIGTYPE_p_cr_securesession_feature_t session) {
    PASSTHROUGH.cr_securesession_feature_free(session);
  }

  /** The minesweeper ticket is the app's; the stand-in reader's session does not check it. */
  public static SWIGTYPE_p_cr_securesession_feature_t securesession_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SecureSessionFeature callback, Object minesweeperTicket) {
    return PASSTHROUGH.securesession_initialize(cardreader, callback);
  }

  /** The key block the app hands the reader's session. */
  public static void set_kb(SWIGTYPE_p_cr_securesession_feature_t session, byte[] kb) {
    session.kb = kb;
  }
}
