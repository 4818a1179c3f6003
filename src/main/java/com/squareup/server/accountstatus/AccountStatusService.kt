package com.squareup.server.accountstatus

import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.FlagsAndPermissions
import com.squareup.server.account.protos.Preferences
import com.squareup.server.account.protos.PreferencesRequest
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.GET
import shadow.retrofit2.http.Header
import shadow.retrofit2.http.PUT

/** The account status of the session named by the authorization header, and its preferences. */
interface AccountStatusService {
  @GET("/1.0/account/status")
  fun getAccountStatus(
    @Header("Authorization") authorization: String
  ): AccountStatusStandardResponse<AccountStatusResponse>

  @PUT("/1.0/account/preferences")
  fun setPreferences(
    @Header("Authorization") authorization: String,
    @Body request: PreferencesRequest
  ): AccountStatusStandardResponse<Preferences>

  companion object {
    /**
     * The status while none is known: empty flags (with their RegEx group) and preferences, with
     * defaults populated.
     */
    @JvmField val EMPTY_ACCOUNT_STATUS_RESPONSE: AccountStatusResponse = AccountStatusResponse.Builder()
        .features(
            FlagsAndPermissions.Builder().regex(FlagsAndPermissions.RegEx.Builder().build()).build()
        )
        .preferences(Preferences.Builder().build())
        .build()
        .populateDefaults()
  }
}
