package com.squareup.server.onboard

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/** The date form of a component's date properties, written and read back alike. */
internal val DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

/** A text property, under [propertyName] or the Kotlin property's own name. */
fun stringPropertyEntry(propertyName: String? = null) =
  PropertyEntryDelegate<String?>(propertyName, { string_value }, { string_value = it })

fun intPropertyEntry(propertyName: String? = null) =
  PropertyEntryDelegate<Int?>(propertyName, { int_value }, { int_value = it })

fun booleanPropertyEntry(propertyName: String? = null) =
  PropertyEntryDelegate<Boolean?>(propertyName, { bool_value }, { bool_value = it })

fun stringListPropertyEntry(propertyName: String? = null) =
  PropertyEntryDelegate<List<String>>(
      propertyName, { string_list_value }, { string_list_value = it }
  )

fun localDatePropertyEntry(propertyName: String? = null) =
  PropertyEntryDelegate(propertyName, LocalDatePropertyEntryParser, LocalDatePropertyEntryWriter)

/** An enum property, kept as the constant's name in the entry's text, read back upper-cased. */
inline fun <reified E : Enum<E>> enumPropertyEntry(propertyName: String? = null) =
  PropertyEntryDelegate<E?>(
      propertyName,
      { string_value?.toUpperCase(Locale.US)?.let { enumValueOf<E>(it) } },
      { string_value = it?.name }
  )
