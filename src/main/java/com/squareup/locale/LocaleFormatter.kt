/*
 * Names a locale in its own language, title-cased, with either its country name or its country
 * code. It also orders locales so the device default sorts first and the rest sort by collated
 * language code.
 */
package com.squareup.locale

import com.squareup.util.forceTitleCase
import java.text.Collator
import java.util.Locale

class LocaleFormatter(private val locale: Locale) : Comparable<LocaleFormatter> {
  /**
   * This is read on each access, so ordering follows whatever the default locale is when the
   * comparison runs.
   */
  private val isCurrentLocale: Boolean
    get() = Locale.getDefault() == locale

  fun displayName(): String {
    return "${language(locale)} (${country(locale)})"
  }

  fun displayLanguage(): String {
    return language(locale).toString()
  }

  fun abbreviatedDisplayName(): String {
    return "${language(locale)} (${countryCode(locale)})"
  }

  override fun compareTo(another: LocaleFormatter): Int {
    return if (isCurrentLocale && another.isCurrentLocale) {
      0
    } else if (isCurrentLocale && !another.isCurrentLocale) {
      -1
    } else if (!isCurrentLocale && another.isCurrentLocale) {
      1
    } else {
      // When neither locale is the default, this compares raw language codes such as "de" and
      // "fr", not display names.
      collator.compare(locale.language, another.locale.language)
    }
  }

  private fun language(locale: Locale): String =
    locale.getDisplayLanguage(locale).forceTitleCase()!!

  private fun country(locale: Locale): String =
    locale.getDisplayCountry(locale).forceTitleCase()!!

  /**
   * Locale.US keeps the upper-casing independent of the default locale's casing rules.
   */
  private fun countryCode(locale: Locale): String = locale.country.toUpperCase(Locale.US)

  companion object {
    // This is created once from the default locale when the class is first used.
    private val collator = Collator.getInstance()
  }
}
