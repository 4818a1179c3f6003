package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

/** Builds a [PersonName][ComponentType.PERSON_NAME]. */
class PersonName : ComponentBuilder(ComponentType.PERSON_NAME) {

  /** Short bit of text placed above the input area, e.g. Name. */
  var label: String? by stringPropertyEntry()

  /**
   * Stored under placeholder_first_name rather than the property name, so renaming this property
   * keeps the stored key.
   */
  var firstNameHint: String? by stringPropertyEntry("placeholder_first_name")

  var lastNameHint: String? by stringPropertyEntry("placeholder_last_name")

  var defaultFirstName: String? by stringPropertyEntry("default_first_name")

  var defaultLastName: String? by stringPropertyEntry("default_last_name")
}
