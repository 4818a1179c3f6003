/*
 * Scoped contract that pairs a buyer locale with the device locale, plus a money Formatter and Res
 * for buyer-facing text. It declares updateLocale and reset. It also declares an Observable of
 * LocaleOverrideFactory marked @CheckReturnValue, so callers are expected to use the returned
 * stream.
 */
package com.squareup.buyer.language

import com.squareup.locale.LocaleOverrideFactory
import com.squareup.protos.common.Money
import com.squareup.text.Formatter
import com.squareup.util.Res
import io.reactivex.Observable
import io.reactivex.annotations.CheckReturnValue
import java.util.Locale
import shadow.mortar.Scoped

interface BuyerLocaleOverride : Scoped {
  val buyerLocale: Locale
  val deviceLocale: Locale
  val buyerMoneyFormatter: Formatter<Money>
  val buyerRes: Res

  fun updateLocale(locale: Locale)

  fun reset()

  @CheckReturnValue
  fun localeOverrideFactory(): Observable<LocaleOverrideFactory>
}
