/*
 * Derives a base URL from the API URL in the current account status response by keeping only the
 * scheme and authority. The response is fetched from the provider on every read of apiUrl, and the
 * companion helper does the parsing.
 */
package com.squareup.settings.server

import androidx.annotation.VisibleForTesting
import com.squareup.server.account.protos.AccountStatusResponse
import java.net.URI
import java.net.URISyntaxException
import javax.inject.Inject
import javax.inject.Provider

class RealAccountStatusSettingsApiUrl @Inject constructor(
  private val statusProvider: @JvmSuppressWildcards Provider<AccountStatusResponse>
) : AccountStatusSettingsApiUrl {

  override val apiUrl: String?
    get() = getBaseUrl(statusProvider.get().api_url)

  companion object {
    // Reduces the API URL to its scheme and authority.
    @VisibleForTesting
    fun getBaseUrl(apiUrl: String?): String? {
      if (apiUrl == null) return null

      // Assume https when no scheme is given.
      val normalizedApiUrl = if (apiUrl.startsWith("http://") ||
        apiUrl.startsWith("https://")
      ) apiUrl else "https://$apiUrl"

      // Path, query and fragment are dropped; a malformed URL surfaces as an unchecked
      // RuntimeException wrapping the syntax error.
      return try {
        val apiUri = URI(normalizedApiUrl)

        URI(
          apiUri.scheme, apiUri.authority, null /* path */, null /* query */,
          null /* fragment */
        )
          .toString()
      } catch (e: URISyntaxException) {
        throw RuntimeException(e)
      }
    }
  }
}
