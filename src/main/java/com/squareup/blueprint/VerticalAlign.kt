/*
 * Vertical placement options passed to each block's connectVertically: top, center or bottom.
 */
package com.squareup.blueprint

enum class VerticalAlign {
  TOP, CENTER, BOTTOM
}
