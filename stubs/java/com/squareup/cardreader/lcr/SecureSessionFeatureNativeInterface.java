// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's secure session with the server (the stand-in reader's session is valid once asked for, and it takes PINs as given), which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SecureSessionFeature;

public interface SecureSessionFeatureNativeInterface {
  SWIGTYPE_p_cr_securesession_feature_t securesession_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SecureSessionFeature callback);

  CrSecureSessionResult cr_securesession_feature_establish_session(SWIGTYPE_p_cr_securesession_feature_t session);

  CrSecureSessionResult securesession_recv_server_message(SWIGTYPE_p_cr_securesession_feature_t session, byte[] message);

  CrSecureSessionResult cr_securesession_feature_notify_server_error(SWIGTYPE_p_cr_securesession_feature_t session);

  CrSecureSessionResult pin_reset(SWIGTYPE_p_cr_securesession_feature_t session);

  CrSecureSessionResult pin_add_digit(SWIGTYPE_p_cr_securesession_feature_t session, int digit);

  CrSecureSessionResult cr_securesession_feature_pin_bypass(SWIGTYPE_p_cr_securesession_feature_t session);

  CrSecureSessionResult pin_submit(SWIGTYPE_p_cr_securesession_feature_t session);

  void cr_securesession_feature_term(SWIGTYPE_p_cr_securesession_feature_t session);

  void cr_securesession_feature_free(SWIGTYPE_p_cr_securesession_feature_t session);
}
