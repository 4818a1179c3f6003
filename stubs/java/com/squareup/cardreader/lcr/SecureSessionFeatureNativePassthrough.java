// Stands in for the card reader native library's passthrough (com.squareup.cardreader.lcr) of
// the reader's secure session with the server (the stand-in reader's session is valid once asked for, and it takes PINs as given), which no registry serves. The library cannot be had, so this answers as a reader that is
// present would, from the stand-in reader's state (SimulatedReader), calling the feature back at once.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SecureSessionFeature;

public class SecureSessionFeatureNativePassthrough implements SecureSessionFeatureNativeInterface {
  @Override public SWIGTYPE_p_cr_securesession_feature_t securesession_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SecureSessionFeature callback) {
    return new SWIGTYPE_p_cr_securesession_feature_t(cardreader, callback);
  }

  @Override public CrSecureSessionResult cr_securesession_feature_establish_session(SWIGTYPE_p_cr_securesession_feature_t session) {
    session.callback.onSecureSessionValid(SimulatedReader.nextSessionId(), 0L,
        System.currentTimeMillis() / 1000L);
    return CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS;
  }

  @Override public CrSecureSessionResult securesession_recv_server_message(SWIGTYPE_p_cr_securesession_feature_t session, byte[] message) {
    return CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS;
  }

  @Override public CrSecureSessionResult cr_securesession_feature_notify_server_error(SWIGTYPE_p_cr_securesession_feature_t session) {
    session.callback.onSecureSessionInvalid();
    return CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS;
  }

  @Override public CrSecureSessionResult pin_reset(SWIGTYPE_p_cr_securesession_feature_t session) {
    return CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS;
  }

  @Override public CrSecureSessionResult pin_add_digit(SWIGTYPE_p_cr_securesession_feature_t session, int digit) {
    return CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS;
  }

  @Override public CrSecureSessionResult cr_securesession_feature_pin_bypass(SWIGTYPE_p_cr_securesession_feature_t session) {
    return CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS;
  }

  @Override public CrSecureSessionResult pin_submit(SWIGTYPE_p_cr_securesession_feature_t session) {
    return CrSecureSessionResult.CR_SECURESESSION_FEATURE_RESULT_SUCCESS;
  }

  @Override public void cr_securesession_feature_term(SWIGTYPE_p_cr_securesession_feature_t session) {
  }

  @Override public void cr_securesession_feature_free(SWIGTYPE_p_cr_securesession_feature_t session) {
    session.freed = true;
  }
}
