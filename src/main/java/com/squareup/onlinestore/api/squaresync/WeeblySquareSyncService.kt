/*
 * Declares the Retrofit endpoints for the square-sync API: multipass session authentication,
 * merchant lookup and existence checks, per-item sync, and listing, creating and updating pay
 * links. Every path begins with "/", so Retrofit resolves it from the host root and ignores any
 * path segment on the base URL. The dashboard calls take a JSON web token that is passed verbatim
 * as the Authorization header.
 */
package com.squareup.onlinestore.api.squaresync

import com.squareup.server.AcceptedResponse
import com.squareup.server.StandardResponse

import io.reactivex.Single

import shadow.retrofit2.Response
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.GET
import shadow.retrofit2.http.Header
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST
import shadow.retrofit2.http.PUT
import shadow.retrofit2.http.Path
import shadow.retrofit2.http.Query

interface WeeblySquareSyncService {

  @Headers(
      "Content-Type: application/json",
      "Accept: application/json"
  )
  @POST("/app/square-sync/api/sqs")
  fun authenticateMultiPassSession(
      @Body multiPassAuthRequestBody: MultiPassAuthRequestBody
  ): MultiPassSessionAuthResponse

  @Headers("Accept: application/json")
  @GET("/app/square-sync/api/merchant/{id}")
  fun getMerchant(
      @Path("id") id: String
  ): AcceptedResponse<MerchantSquareSyncStatusResponse>

  /**
   * The no-cache header asks any HTTP cache to revalidate, so the existence answer reflects the
   * server's current state rather than a stored copy.
   */
  @Headers(
      "Content-Type: application/json",
      "Accept: application/json",
      "Cache-Control: no-cache"
  )
  @POST("/app/square-sync/api/sqs/exists")
  fun merchantExists(
      @Body merchantExistsReqBody: MerchantExistsReqBody
  ): AcceptedResponse<MerchantExistsResponse>

  @Headers(
      "Content-Type: application/json",
      "Accept: application/json"
  )
  /**
   * Unlike the other calls, this returns a Single of the raw Response with no body, so the
   * subscriber reads success from the status code.
   */
  @PUT("/app/square-sync/api/sq-dashboard/sync-item/{itemId}")
  fun syncItemWithWeebly(
      @Header("Authorization") jsonWebToken: String,
      @Path("itemId") itemId: String,
      @Body enableEcomAvailableRequestBody: EnableEcomAvailableRequestBody
  ): Single<Response<Void>>

  @Headers("Accept: application/json")
  @GET("/app/square-sync/api/sq-dashboard/pay-links")
  fun getPayLinks(
      @Header("Authorization") jsonWebToken: String,
      @Query("square_merchant_id") merchantId: String
  ): AcceptedResponse<PayLinksResponse>

  @Headers(
      "Content-Type: application/json",
      "Accept: application/json"
  )
  @POST("/app/square-sync/api/sq-dashboard/pay-links")
  fun createPayLink(
      @Header("Authorization") jsonWebToken: String,
      @Body payLinkReqBody: PayLinkReqBody
  ): AcceptedResponse<PayLinkResponse>

  @Headers(
      "Content-Type: application/json",
      "Accept: application/json"
  )
  /**
   * Sends the same PayLinkReqBody as createPayLink but targets the existing link named by
   * payLinkId in the path.
   */
  @PUT("/app/square-sync/api/sq-dashboard/pay-links/{payLinkId}")
  fun updatePayLink(
      @Header("Authorization") jsonWebToken: String,
      @Path("payLinkId") payLinkId: String,
      @Body payLinkReqBody: PayLinkReqBody
  ): AcceptedResponse<PayLinkResponse>

  class MultiPassSessionAuthResponse(
    factory: StandardResponse.Factory<MultiPassAuthResponse>
  ) : StandardResponse<MultiPassAuthResponse>(factory) {
    // A reply only counts as successful when its jwt has a non-whitespace character, so an empty
    // string or "  " fails.
    override fun isSuccessful(response: MultiPassAuthResponse) =
        response.jwt.isNotBlank()
  }
}
