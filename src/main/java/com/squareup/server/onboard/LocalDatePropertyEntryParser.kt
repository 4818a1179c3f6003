package com.squareup.server.onboard

import com.squareup.protos.client.onboard.PropertyMapEntry
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeParseException

// Values that don't parse as a date are read as null.
internal object LocalDatePropertyEntryParser : (PropertyMapEntry) -> LocalDate? {
  override fun invoke(entry: PropertyMapEntry): LocalDate? {
    return try {
      // Uses the shared DATE_FORMATTER, so values round-trip with LocalDatePropertyEntryWriter.
      LocalDate.parse(entry.string_value, DATE_FORMATTER)
    } catch (e: DateTimeParseException) {
      null
    }
  }
}
