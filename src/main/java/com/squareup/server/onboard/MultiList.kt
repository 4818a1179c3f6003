/*
 * Builds a multiple-select list component, keeping each field as a property entry on the
 * component.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

class MultiList : ComponentBuilder(ComponentType.MULTIPLE_SELECT_LIST) {
  var label by stringPropertyEntry()
  var defaultKeys by stringListPropertyEntry("default_keys")
  var keys by stringListPropertyEntry()
  /**
   * Titles and messages are stored under the keys values and sub_values.
   */
  var titles by stringListPropertyEntry("values")
  var messages by stringListPropertyEntry("sub_values")
  var maxSelectable by intPropertyEntry("max_selected")
}
