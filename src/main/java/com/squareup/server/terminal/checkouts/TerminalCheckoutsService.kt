/*
 * Declares three JSON calls for a terminal's checkouts: listing them by device and status,
 * acknowledging one and cancelling one. Each returns a TerminalCheckoutsServiceResponse. Its
 * isSuccessful treats a response as successful only when the response's errors list is null or
 * empty.
 */
package com.squareup.server.terminal.checkouts

import com.squareup.protos.connect.v2.AckCheckoutRequest
import com.squareup.protos.connect.v2.AckCheckoutResponse
import com.squareup.protos.connect.v2.CancelCheckoutRequest
import com.squareup.protos.connect.v2.CancelCheckoutResponse
import com.squareup.protos.connect.v2.ListCheckoutsResponse
import com.squareup.server.StandardResponse
import kotlin.NotImplementedError
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.GET
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST
import shadow.retrofit2.http.Path
import shadow.retrofit2.http.Query

interface TerminalCheckoutsService {
  /**
   * deviceId and status are sent as query parameters, and status is passed as a raw string that is
   * not checked against any set of values.
   */
  @GET("/v2/terminals/checkouts")
  @Headers("Accept: application/json; charset=utf-8")
  fun pendingCheckouts(
    @Query("device_id") deviceId: String,
    @Query("status") status: String,
  ): TerminalCheckoutsServiceResponse<ListCheckoutsResponse>

  /**
   * checkoutId fills {checkout_id} in the path, and the body carries the ack request.
   */
  @POST("/v2/terminals/checkouts/{checkout_id}/ack")
  @Headers("Accept: application/json; charset=utf-8")
  fun ackCheckout(
    @Path("checkout_id") checkoutId: String,
    @Body request: AckCheckoutRequest,
  ): TerminalCheckoutsServiceResponse<AckCheckoutResponse>

  @POST("/v2/terminals/checkouts/{checkout_id}/cancel")
  @Headers("Accept: application/json; charset=utf-8")
  fun cancelCheckout(
    @Path("checkout_id") checkoutId: String,
    @Body request: CancelCheckoutRequest,
  ): TerminalCheckoutsServiceResponse<CancelCheckoutResponse>

  /**
   * Adapts StandardResponse to the three Connect v2 response types here, which report failure
   * through their errors list.
   */
  class TerminalCheckoutsServiceResponse<T> (
    factory: StandardResponse.Factory<T>
  ): StandardResponse<T>(factory) {
    override fun isSuccessful(response: T): Boolean {
      // For example, an AckCheckoutResponse whose errors are null or [] counts as successful, and
      // one with any error does not. A response of any other type throws NotImplementedError, so a
      // new call added to this interface also needs a branch here.
      return when(response) {
        is ListCheckoutsResponse -> response.errors.orEmpty().isEmpty()
        is AckCheckoutResponse -> response.errors.orEmpty().isEmpty()
        is CancelCheckoutResponse -> response.errors.orEmpty().isEmpty()
        else -> throw NotImplementedError("Unknown ConnectResponse type: $response")
      }
    }
  }
}
