/*
 * Builds a date picker component with a label, a hint stored under placeholder_date, and default,
 * minimum and maximum LocalDate values.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.ComponentType
import org.threeten.bp.LocalDate

class DatePicker : ComponentBuilder(ComponentType.DATE_PICKER) {

  var label: String? by stringPropertyEntry()

  var hint: String? by stringPropertyEntry(propertyName = "placeholder_date")

  var defaultDate: LocalDate? by localDatePropertyEntry("default_date")

  /**
   * Nothing here keeps minDate before maxDate or defaultDate between them.
   */
  var minDate: LocalDate? by localDatePropertyEntry("min_date")

  var maxDate: LocalDate? by localDatePropertyEntry("max_date")
}
