/*
 * Callbacks for hardware PIN requests, feature events, and secure touch turning on or off.
 */
package com.squareup.securetouch

internal interface SecureTouchFeatureNativeListener {
  fun hardwarePinRequested(secureTouchPinRequestData: SecureTouchPinRequestData)

  fun secureTouchFeatureEvent(secureTouchFeatureEvent: SecureTouchFeatureEvent)

  fun secureTouchEnabled()

  fun secureTouchDisabled()
}
