package com.squareup.securetouch

/**
 * Simple data class representing a rectangular area on screen, with mutable
 * top, left, right and bottom coordinates.
 */
data class SecureTouchRect(
    var left: Int = 0,
    var top: Int = 0,
    var right: Int = 0,
    var bottom: Int = 0
) {
  /**
   * The usual rectangular containment check, regarding a touch falling on a boundary as "inside".
   */
  fun contains(x: Int, y: Int): Boolean {
    // All four edges are inclusive, so a touch exactly on the right or bottom edge counts; if left
    // exceeds right, nothing is contained.
    return left <= x && right >= x && top <= y && bottom >= y
  }
}
