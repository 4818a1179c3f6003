/*
 * Builds a paragraph component whose html is stored under the text key.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType
import java.util.Locale

class Paragraph : ComponentBuilder(ComponentType.PARAGRAPH) {
  enum class Style {
    UNKNOWN,
    INFO,
    ERROR
  }

  var label by stringPropertyEntry()
  var html by stringPropertyEntry("text")

  /**
   * Reading upper-cases with Locale.US, so "info" gives INFO; a name matching no constant makes
   * valueOf throw.
   */
  var style by PropertyEntryDelegate(
      null,
      { string_value?.toUpperCase(Locale.US)?.let { Style.valueOf(it) } },
      { string_value = it?.name })
}
