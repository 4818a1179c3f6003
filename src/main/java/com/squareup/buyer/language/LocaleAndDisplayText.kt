package com.squareup.buyer.language

import java.util.Locale

/**
 * Associates a [Locale] with the text used to display it.
 */
data class LocaleAndDisplayText(
  val locale: Locale,
  val displayText: String
)
