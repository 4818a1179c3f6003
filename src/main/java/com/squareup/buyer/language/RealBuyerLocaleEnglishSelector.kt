/*
 * Picks the English variant offered to buyers from the device country, not from the buyer
 * override. For example, a device in fr_CA yields en_CA, while an unlisted or empty country yields
 * plain English.
 */
package com.squareup.buyer.language

import com.squareup.util.Locales
import java.util.Locale
import javax.inject.Inject

/**
 * Returns a single English [Locale] based on the [deviceLocale][BuyerLocaleOverride.deviceLocale].
 */
class RealBuyerLocaleEnglishSelector @Inject constructor(
  private val buyerLocaleOverride: BuyerLocaleOverride
) : BuyerLocaleEnglishSelector {

  override val currentEnglishLocale: Locale
    get() {
      val country = buyerLocaleOverride.deviceLocale.country
      return when (country) {
        Locale.US.country -> Locale.US
        Locale.CANADA.country -> Locale.CANADA
        Locale.UK.country -> Locale.UK
        Locales.AUSTRALIA.country -> Locales.AUSTRALIA
        // default
        else -> Locale.ENGLISH
      }
    }
}
