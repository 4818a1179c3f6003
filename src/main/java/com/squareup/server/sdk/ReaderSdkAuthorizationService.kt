/*
 * Declares one Retrofit call that redeems a mobile authorization code for a session, with the app
 * id carried in the URL path.
 */
package com.squareup.server.sdk

import com.squareup.protos.oauth.v1.RedeemMobileAuthorizationCodeRequest
import com.squareup.protos.oauth.v1.RedeemMobileAuthorizationCodeResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST
import shadow.retrofit2.http.Path

interface ReaderSdkAuthorizationService {

  /**
   * appId fills {app_id}, and Retrofit URL-encodes it by default, so a slash in the value cannot
   * add path segments.
   */
  @POST("/mobile/clients/{app_id}/authorization-code/session")
  fun login(
    @Path("app_id") appId: String,
    @Body request: RedeemMobileAuthorizationCodeRequest
  ): AcceptedResponse<RedeemMobileAuthorizationCodeResponse>
}
