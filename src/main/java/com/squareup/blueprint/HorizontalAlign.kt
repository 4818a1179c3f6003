/*
 * Horizontal placement choices; CenterBlock builds a chain only for CENTER.
 */
package com.squareup.blueprint

enum class HorizontalAlign {
  START,
  CENTER,
  END
}
