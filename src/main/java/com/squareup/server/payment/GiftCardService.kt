package com.squareup.server.payment

import com.squareup.protos.client.giftcards.GetGiftCardByServerTokenRequest
import com.squareup.protos.client.giftcards.GetGiftCardByServerTokenResponse
import com.squareup.server.StatusResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/** The gift cards service: a card by its server token (with its balance). */
interface GiftCardService {
  @POST("/1.0/gift-cards/get-by-server-token")
  fun getGiftCardByServerToken(
    @Body request: GetGiftCardByServerTokenRequest
  ): StatusResponse<GetGiftCardByServerTokenResponse>
}
