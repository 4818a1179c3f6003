/*
 * Callbacks for secure-touch pin pad events: button presses, keepalive failures, showing, hiding
 * and centering the pad, and toggling the Squid touch driver.
 */
package com.squareup.cardreader

interface SecureTouchFeature {
  fun onSecureTouchPinPadEvent(buttonType: Int)

  fun onSecureTouchKeepaliveFailed(keepAliveErrorCode: Int)

  fun showSecureTouchPinPad(
    cardInfo: CardInfo,
    pinTryValue: Int
  )

  fun onSecureTouchAccessibilityPinPadCenter(
    x: Int,
    y: Int,
    pinPadType: Int
  )

  fun hideSecureTouchPinPad()

  fun enableSquidTouchDriver()

  fun disableSquidTouchDriver()
}
