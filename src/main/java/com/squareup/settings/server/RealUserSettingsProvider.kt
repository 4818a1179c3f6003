/*
 * Adapts account status settings to the UserSettingsProvider interface. Whether user settings
 * exist is decided by the last logged-in status, not by the settings object. Each property reads
 * settings.userSettings again and forwards to it. Null email, name, business name and token become
 * empty strings.
 */
package com.squareup.settings.server

import com.squareup.CountryCode
import com.squareup.account.LoggedInStatusProvider
import com.squareup.protos.common.CurrencyCode
import javax.inject.Inject

class RealUserSettingsProvider @Inject constructor(
  loggedInStatusProvider: LoggedInStatusProvider,
  settings: AccountStatusSettings
) : UserSettingsProvider {

  private val settings: AccountStatusSettings
  private val loggedInStatusProvider: LoggedInStatusProvider

  val userSettings: UserSettings
    get() = settings.userSettings

  override fun hasUserSettings(): Boolean {
    return loggedInStatusProvider.lastLoggedInStatus()
      .isLoggedIn
  }

  override val countryCode: CountryCode?
    get() = userSettings.getCountryCodeOrNull()

  override val currencyCode: CurrencyCode
    get() = userSettings.getCurrency()

  override val email: String
    get() = userSettings.getEmail() ?: ""

  override val name: String
    get() = userSettings.getName() ?: ""

  override val businessName: String
    get() = userSettings.getBusinessName() ?: ""

  override val token: String
    get() = userSettings.getToken() ?: ""

  override val mcc: Int
    get() = userSettings.getMcc()

  override val curatedImageUrl: String?
    get() = userSettings.getCuratedImageUrl()

  /**
   * The constructor parameters are assigned to the private fields here because the fields are
   * declared without initializers.
   */
  init {
    this.loggedInStatusProvider = loggedInStatusProvider
    this.settings = settings
  }
}
