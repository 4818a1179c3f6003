package com.squareup.server.account

import com.squareup.CountryCode
import com.squareup.protos.common.CurrencyCode
import com.squareup.server.account.protos.User

/** The country and currency of an account status' user, read from its locale. */
object UserUtils {
  /** Null when there is no user, no locale, or a country code this app does not know. */
  @JvmStatic
  fun getCountryCodeOrNull(user: User?): CountryCode? =
    CountryCode.parseCountryCode(user?.locale?.country_code)

  /** Null when there is no user, no locale or no currency code. */
  @JvmStatic
  fun getCurrency(user: User?): CurrencyCode? =
    user?.locale?.currency_code?.let { CurrencyCode.valueOf(it) }
}
