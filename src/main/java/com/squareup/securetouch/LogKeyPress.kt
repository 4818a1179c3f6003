/*
 * Secure-touch result that wraps a single key-press event.
 */
package com.squareup.securetouch

data class LogKeyPress(
  val keyPressEvent: SecureTouchKeyPressEvent
) : SecureTouchResult()
