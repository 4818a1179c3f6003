/*
 * Screen data offering four locales with display text, plus callbacks for a chosen locale and for
 * going back.
 */
package com.squareup.buyer.language

import java.util.Locale
import shadow.com.squareup.workflow.legacy.V2Screen

data class BuyerLanguageScreen(
  val englishDisplay: LocaleAndDisplayText,
  val canadianFrenchDisplay: LocaleAndDisplayText,
  val usSpanishDisplay: LocaleAndDisplayText,
  val japaneseDisplay: LocaleAndDisplayText,
  val onLocaleSelected: (Locale) -> Unit,
  val goBack: () -> Unit
) : V2Screen
