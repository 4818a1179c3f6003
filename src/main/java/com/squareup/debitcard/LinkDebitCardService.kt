/*
 * Declares the Retrofit endpoints for linking a debit card for instant deposits, resending the
 * verification email and confirming a card change, each a POST with a request proto as its body.
 * Each endpoint wraps its response in a different response type, and confirm-card uses its own
 * StandardResponse subclass to decide success.
 */
package com.squareup.debitcard

import com.squareup.protos.client.instantdeposits.LinkCardRequest
import com.squareup.protos.client.instantdeposits.LinkCardResponse
import com.squareup.protos.client.instantdeposits.ResendVerificationEmailRequest
import com.squareup.protos.client.instantdeposits.ResendVerificationEmailResponse
import com.squareup.protos.ledger.service.VerifyCardChangeRequest
import com.squareup.protos.ledger.service.VerifyCardChangeResponse
import com.squareup.server.AcceptedResponse
import com.squareup.server.StandardResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface LinkDebitCardService {
  class VerifyCardChangeStandardResponse(
    factory: StandardResponse.Factory<VerifyCardChangeResponse>
  ) : StandardResponse<VerifyCardChangeResponse>(factory) {
    /**
     * A confirm-card response counts as successful only when its response_code is LINKED, so any
     * other code, including a missing one, is treated as a failure.
     */
    override fun isSuccessful(response: VerifyCardChangeResponse) =
        response.response_code == VerifyCardChangeResponse.ResponseCode.LINKED
  }

  @POST("/1.0/instant-deposits/resend-verification-email")
  fun resendVerificationEmail(@Body request: ResendVerificationEmailRequest):
      AcceptedResponse<ResendVerificationEmailResponse>

  @POST("/1.0/instant-deposits/link-card")
  fun linkCard(@Body request: LinkCardRequest):
      StatusResponse<LinkCardResponse>

  @POST("/1.0/instant-deposits/cards/confirm-card")
  fun confirmCard(@Body request: VerifyCardChangeRequest): VerifyCardChangeStandardResponse
}
