/*
 * Describes a hardware-list component with a title, subtitle and default product key, plus string
 * lists of product keys, names, image URLs, disclaimers and prices.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

class HardwareList : ComponentBuilder(ComponentType.HARDWARE_LIST) {
  var title by stringPropertyEntry()
  var subtitle by stringPropertyEntry()
  var productKeys by stringListPropertyEntry("product_keys")
  var productNames by stringListPropertyEntry("names")
  var productImages by stringListPropertyEntry("image_urls")
  var disclaimers by stringListPropertyEntry()
  var prices by stringListPropertyEntry()
  var defaultProductKey by stringPropertyEntry("default_product_key")
}
