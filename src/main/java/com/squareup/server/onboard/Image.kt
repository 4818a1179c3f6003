package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

class Image : ComponentBuilder(ComponentType.IMAGE) {
  enum class Size { SMALL, MEDIUM, LARGE, ORIGINAL, UNKNOWN }

  /**
   * Kept under the "image_url" entry key, not the property name.
   */
  var url by stringPropertyEntry("image_url")

  // Stored as the upper-cased enum name in the entry's string value.
  var size by enumPropertyEntry<Size>()
}
