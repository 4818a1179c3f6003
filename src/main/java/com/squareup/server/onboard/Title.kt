/*
 * Builds a panel title component with title and subtitle text entries, neither given an explicit
 * key.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

/** Builds a [Title][ComponentType.PANEL_TITLE]. */
class Title : ComponentBuilder(ComponentType.PANEL_TITLE) {
  var title: String? by stringPropertyEntry()

  var subtitle: String? by stringPropertyEntry()
}
