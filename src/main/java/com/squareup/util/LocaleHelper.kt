@file:JvmName("LocaleHelper")

package com.squareup.util

import com.squareup.logging.RemoteLog
import java.util.Locale

const val DELIMITER = '-'

/**
 * Returns a Locale from a language string and country code delimited by dash
 * (e.g. "en-US" returns "en_US as a Locale"). Returns [fallBackLocale] if locale parsing fails.
 */
fun getLocaleFromDelimitedString(
  localeString: String,
  fallBackLocale: Locale
): Locale {
  if (localeString.isEmpty()) {
    return fallBackLocale
  }
  // Only one- or two-part strings parse. "en-US-POSIX" and "en_US" fall back.
  val split = localeString.split(DELIMITER)
  if (split.size == 2) {
    // Case is changed with Locale.US so the default locale's rules, such as Turkish dotted i,
    // can't break the ISO lookup.
    val language = split[0].toLowerCase(Locale.US)
    val country = split[1].toUpperCase(Locale.US)
    if (Locale.getISOLanguages().contains(language) &&
        Locale.getISOCountries().contains(country)
    ) {
      return Locale(language, country)
    }
  } else if (split.size == 1) {
    val language = split[0].toLowerCase(Locale.US)

    if (Locale.getISOLanguages().contains(language)) {
      return Locale(language)
    }
  }
  // Logged remotely as a warning, and the caller still gets fallBackLocale.
  RemoteLog.w(IllegalArgumentException("Unable to parse delimited string to Locale : $localeString"))
  return fallBackLocale
}

/**
 * Returns a dash-delimited [String] version of the [Locale].
 *
 * This method does -not- support three-part languages (like en-US-POSIX),
 * so be warned that this String cannot necessarily be turned back into a
 * [Locale] without data loss.
 */
fun getDelimitedStringFromLocale(locale: Locale): String {
  val country = locale.country
  return when {
    // A locale with only a language gives e.g. "fr", with no trailing dash.
    country.isNullOrEmpty() -> locale.language
    else -> "${locale.language}$DELIMITER${locale.country}"
  }
}
