/*
 * Supplies an optional API URL, with a fallback implementation returning null.
 */
package com.squareup.settings.server

interface AccountStatusSettingsApiUrl {
  val apiUrl: String?

  object NoAccountStatusSettingsApiUrl : AccountStatusSettingsApiUrl {
    override val apiUrl: String?
      get() = null
  }
}
