package com.squareup

import com.squareup.http.Server
import com.squareup.http.UrlRedirectSetting
import com.squareup.settings.server.AccountStatusSettingsApiUrl

/**
 * The API server at [baseUrl], or at the API URL of the account status while the redirect
 * setting is off and the status names one. While the setting is on, the base URL stays and
 * requests are redirected through the URL selector (UrlRedirectInterceptor).
 */
class RedirectingServer(
  baseUrl: String,
  private val accountStatusSettingsApiUrl: AccountStatusSettingsApiUrl,
  private val urlRedirectSetting: UrlRedirectSetting
) : Server(baseUrl) {
  override val url: String
    get() = if (urlRedirectSetting.isEnabled) super.url else accountStatusSettingsApiUrl.apiUrl ?: super.url
}
