// Stands in for the card reader native library's generated binding (com.squareup.cardreader.lcr) of
// the reader's secure touch PIN entry (the stand-in reader has no touch screen of its own, so it never asks for one), which no registry serves: the calls the app's features make, as an interface LcrModule binds.
package com.squareup.cardreader.lcr;

import com.squareup.cardreader.SecureTouchFeature;

public interface SecureTouchFeatureNativeInterface {
  SWIGTYPE_p_cr_secure_touch_mode_feature_t secure_touch_initialize(SWIGTYPE_p_cr_cardreader_t cardreader, SecureTouchFeature callback);

  void cr_secure_touch_mode_feature_start_secure_touch(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature);

  void cr_secure_touch_mode_feature_disable_squid_touch_driver_result(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature, CrsStmDisableSquidTouchDriverResult result);

  void cr_secure_touch_mode_pin_pad_is_hidden(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature, CrsStmHidePinPadResult result);

  void cr_secure_touch_mode_feature_regular_set_button_location(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature, CrsStmPinPadButtonInfo buttonInfo);

  void cr_secure_touch_mode_feature_set_accessibility_configs(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature, CrsStmAccessibilityPinPadConfig config);

  void cr_secure_touch_mode_feature_sent_pinpad_configs(SWIGTYPE_p_cr_secure_touch_mode_feature_t feature, CrsStmPinPadConfigType configType);
}
