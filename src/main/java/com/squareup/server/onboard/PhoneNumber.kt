package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

/** Builds a [PhoneNumber][ComponentType.PHONE_NUMBER]. */
class PhoneNumber : ComponentBuilder(ComponentType.PHONE_NUMBER) {
  /** Short bit of text placed above the input area, e.g. Name. */
  var label: String? by stringPropertyEntry()

  /**
   * The explicit key placeholder_phone_number means renaming this property leaves the stored key
   * unchanged.
   */
  var hint: String? by stringPropertyEntry("placeholder_phone_number")

  var defaultPhone: String? by stringPropertyEntry("default_phone_number")
}
