/*
 * Builds a button component that holds a label, an action string and a style chosen from the Style
 * enum.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

class Button : ComponentBuilder(ComponentType.BUTTON) {
  enum class Style { PRIMARY, SECONDARY, DESTRUCTIVE, UNKNOWN }

  var label: String? by stringPropertyEntry()
  var style: Style? by enumPropertyEntry<Style>()

  var action: String? by stringPropertyEntry()
}
