package com.squareup.api.multipassauth

import com.squareup.server.AcceptedResponse

import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST

/**
 * The multipass auth service used by SquareSync.
 */
interface SquareSyncMultiPassAuthService {
  /**
   * Creates an identity token for the current multipass session.
   */
  @Headers("Content-Type: application/json", "Accept: application/json")
  @POST("/services/squareup.multipass.external.MultipassExternalService/CreateIdentityTokenFromSession")
  fun createIdentityTokenFromSession(
    @Body emptyJsonBody: Map<String, String>
  ): AcceptedResponse<SquareSyncIdentityTokenResponse>
}
