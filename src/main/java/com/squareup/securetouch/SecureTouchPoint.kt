package com.squareup.securetouch

/**
 * An x,y point on screen.
 *
 * Can be subtracted from another point, for performing simple distance calculations.
 */
data class SecureTouchPoint(val x: Int, val y: Int) {
  /**
   * Componentwise difference, e.g. (5, 7) - (2, 3) gives (3, 4).
   */
  operator fun minus(other: SecureTouchPoint) =
      SecureTouchPoint(x - other.x, y - other.y)
}
