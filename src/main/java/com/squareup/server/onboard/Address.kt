/*
 * Builds an address component: a label plus default street lines, city, state and postal code,
 * each held as an optional string property.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

class Address : ComponentBuilder(ComponentType.ADDRESS) {

  var label: String? by stringPropertyEntry()

  /**
   * The keys passed here use locality and admin-level names rather than the Kotlin property names.
   */
  var defaultStreet1: String? by stringPropertyEntry(propertyName = "default_address_line_1")
  var defaultStreet2: String? by stringPropertyEntry(propertyName = "default_address_line_2")
  var defaultCity: String? by stringPropertyEntry(propertyName = "default_locality")
  var defaultState: String? by stringPropertyEntry(propertyName = "default_admin_level_1")
  var defaultPostalCode: String? by stringPropertyEntry(propertyName = "default_postal_code")
}
