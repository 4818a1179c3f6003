/*
 * Exposes the current user's account details, such as currency, business name and token, with
 * hasUserSettings telling callers whether real values are present.
 */
package com.squareup.settings.server

import com.squareup.CountryCode
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.CurrencyCode.XXX

interface UserSettingsProvider {
  val currencyCode: CurrencyCode

  val businessName: String

  val countryCode: CountryCode?

  val curatedImageUrl: String?

  val email: String

  val mcc: Int

  val name: String

  val token: String

  fun hasUserSettings(): Boolean

  /**
   * Null object that reports no settings, returning the XXX currency, empty strings, null
   * optionals and a zero mcc instead of throwing.
   */
  object NoUserSettingsProvider : UserSettingsProvider {
    override val currencyCode: CurrencyCode
      get() = XXX
    override val businessName: String
      get() = ""
    override val countryCode: CountryCode?
      get() = null
    override val curatedImageUrl: String?
      get() = null
    override val email: String
      get() = ""
    override val mcc: Int
      get() = 0
    override val name: String
      get() = ""
    override val token: String
      get() = ""

    override fun hasUserSettings(): Boolean = false
  }
}
