// Stands in for the card reader native library's static SWIG module class (com.squareup.cardreader.lcr) of
// the reader's secure touch PIN pad, which no registry serves: the calls the V2 features make, each answered by the
// same stand-in reader as the passthrough (SecureTouchFeatureNativePassthrough) the built features use.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SecureTouchFeature;

public final class SecureTouchFeatureNative {
  private static final SecureTouchFeatureNativePassthrough PASSTHROUGH = new SecureTouchFeatureNativePassthrough();

  private SecureTouchFeatureNative() {
  }

  public static SWIGTYPE_p_cr_secure_touch_mode_feature_t secure_touch_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SecureTouchFeature callback) {
    return PASSTHROUGH.secure_touch_initialize(cardreader, callback);
  }

  public static void cr_secure_touch_mode_feature_regular_set_button_location(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature, CrsStmPinPadButtonInfo buttonInfo) {
    PASSTHROUGH.cr_secure_touch_mode_feature_regular_set_button_location(feature, buttonInfo);
  }

  public static void cr_secure_touch_mode_feature_sent_pinpad_configs(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature, CrsStmPinPadConfigType configType) {
    PASSTHROUGH.cr_secure_touch_mode_feature_sent_pinpad_configs(feature, configType);
  }

  public static void cr_secure_touch_mode_feature_term(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature) {
  }

  public static void cr_secure_touch_mode_feature_free(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature) {
    feature.freed = true;
  }
}
