/*
 * Supplies a single English Locale through currentEnglishLocale.
 */
package com.squareup.buyer.language

import java.util.Locale

interface BuyerLocaleEnglishSelector {
  val currentEnglishLocale: Locale
}
