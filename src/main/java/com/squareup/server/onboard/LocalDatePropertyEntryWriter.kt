/*
 * Stores a date in an entry's string value using the same DATE_FORMATTER the parser reads with; a
 * null date sets string_value to null.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.PropertyMapEntry
import org.threeten.bp.LocalDate

internal object LocalDatePropertyEntryWriter : (PropertyMapEntry.Builder, LocalDate?) -> Unit {
  override fun invoke(
    entry: PropertyMapEntry.Builder,
    date: LocalDate?
  ) {
    entry.string_value = date?.format(DATE_FORMATTER)
  }
}
