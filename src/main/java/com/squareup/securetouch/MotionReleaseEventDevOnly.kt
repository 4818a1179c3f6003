/*
 * Internal secure-touch result that carries the point where a motion was released.
 */
package com.squareup.securetouch

internal data class MotionReleaseEventDevOnly(
  val atSecureTouchPoint: SecureTouchPoint
) : SecureTouchResult()
