package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse
import java.util.Locale
import javax.inject.Provider

/** The support pages for the account, in the device's locale. */
class SupportUrlSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val localeProvider: Provider<Locale>
) {
  /** The help center's pages in the device's locale; the account status names none of its own. */
  fun getHelpCenterUrl(): String = "http://127.0.0.1/help?locale=${localeProvider.get()}"
}
