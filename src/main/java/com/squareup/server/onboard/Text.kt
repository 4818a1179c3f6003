/*
 * Describes a text input component by storing each field as a typed entry in the component's
 * property map. Fields are stored under explicit snake_case keys or, where none is given, under
 * default keys.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType

/** Builds a [Text][ComponentType.TEXT_FIELD]. */
class Text : ComponentBuilder(ComponentType.TEXT_FIELD) {
  /** Short bit of text placed above the input area, e.g. Name. */
  var label: String? by stringPropertyEntry()

  var hint: String? by stringPropertyEntry("placeholder_text")

  /**
   * Unlike hint and default, no key is passed here.
   */
  var format: String? by stringPropertyEntry()

  var default: String? by stringPropertyEntry("default_text")

  var maxLength: Int? by intPropertyEntry("max_length")

  /**
   * Input-mode flags are stored as separate boolean entries, and nothing here checks them against
   * each other.
   */
  var isMultiline: Boolean? by booleanPropertyEntry("is_multiline")

  var isPassword: Boolean? by booleanPropertyEntry("is_password")

  var isNumeric: Boolean? by booleanPropertyEntry("is_numeric")

  /**
   * The signed and decimal flags are set independently of isNumeric.
   */
  var isNumericSigned: Boolean? by booleanPropertyEntry("is_numeric_signed")

  var isNumericDecimal: Boolean? by booleanPropertyEntry("is_numeric_decimal")
}
