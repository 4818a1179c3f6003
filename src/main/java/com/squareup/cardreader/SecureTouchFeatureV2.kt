/*
 * Wraps a native secure-touch feature for one card reader. The Initialize message creates its
 * handle from the current card reader pointer, and resetIfInitilized terminates and then frees
 * that handle. A private helper pushes pin pad button locations to the handle, followed by the
 * regular pin pad configuration.
 */
package com.squareup.cardreader

import com.squareup.cardreader.ReaderMessage.ReaderInput.SecureTouchFeatureMessage
import com.squareup.cardreader.ReaderMessage.ReaderOutput.SecureTouchFeatureOutput
import com.squareup.cardreader.lcr.CrsStmPinPadButtonInfo
import com.squareup.cardreader.lcr.CrsStmPinPadConfigType
import com.squareup.cardreader.lcr.SWIGTYPE_p_cr_secure_touch_mode_feature_t
import com.squareup.cardreader.lcr.SecureTouchFeatureNative.cr_secure_touch_mode_feature_free
import com.squareup.cardreader.lcr.SecureTouchFeatureNative.cr_secure_touch_mode_feature_regular_set_button_location
import com.squareup.cardreader.lcr.SecureTouchFeatureNative.cr_secure_touch_mode_feature_sent_pinpad_configs
import com.squareup.cardreader.lcr.SecureTouchFeatureNative.cr_secure_touch_mode_feature_term
import com.squareup.cardreader.lcr.SecureTouchFeatureNative.secure_touch_initialize

class SecureTouchFeatureV2(
  private val posSender: SendsToPos<SecureTouchFeatureOutput>,
  private val cardreaderProvider: CardreaderPointerProvider
) : CanReset, SecureTouchFeature {
  /**
   * Set only by initialize; the isInitialized test in reset keeps term and free from running on a
   * handle that was never created.
   */
  lateinit var featurePointer: SWIGTYPE_p_cr_secure_touch_mode_feature_t

  fun handleMessage(message: SecureTouchFeatureMessage) {
    // Only Initialize is acted on here.
    when (message) {
      SecureTouchFeatureMessage.Initialize -> initialize()
    }
  }

  private fun initialize() {
    featurePointer = secure_touch_initialize(cardreaderProvider.cardreaderPointer(), this)
  }

  override fun resetIfInitilized() {
    if (::featurePointer.isInitialized) {
      cr_secure_touch_mode_feature_term(featurePointer)
      cr_secure_touch_mode_feature_free(featurePointer)
    }
  }

  /**
   * Sets every button location first and then sends the regular pin pad config; with an empty
   * array, no location is set but the config is still sent.
   */
  private fun onSecureTouchKeypadVisible(buttonInfo: Array<CrsStmPinPadButtonInfo>) {
    buttonInfo
        .forEach {
          cr_secure_touch_mode_feature_regular_set_button_location(
              featurePointer, it
          )
        }

    cr_secure_touch_mode_feature_sent_pinpad_configs(
        featurePointer, CrsStmPinPadConfigType.CRS_STM_PINPAD_CONFIG_REGULAR
    )
  }

  override fun onSecureTouchPinPadEvent(buttonType: Int) {
  }

  override fun onSecureTouchKeepaliveFailed(keepAliveErrorCode: Int) {
  }

  override fun showSecureTouchPinPad(
    cardInfo: CardInfo,
    pinTryValue: Int
  ) {
  }

  override fun onSecureTouchAccessibilityPinPadCenter(
    x: Int,
    y: Int,
    pinPadType: Int
  ) {
  }

  override fun hideSecureTouchPinPad() {
  }

  override fun enableSquidTouchDriver() {
  }

  override fun disableSquidTouchDriver() {
  }
}
