/*
 * Secure-touch result that carries the point where a motion touch occurred.
 */
package com.squareup.securetouch

data class MotionTouchEventDevOnly(
  val atSecureTouchPoint: SecureTouchPoint
) : SecureTouchResult()
