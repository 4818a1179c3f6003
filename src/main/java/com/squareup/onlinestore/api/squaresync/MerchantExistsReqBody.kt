/*
 * Gson request body pairing a merchant token with a token serialized as "square_token".
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class MerchantExistsReqBody(
  @SerializedName("square_merchant_id")
  val merchantToken: String,
  @SerializedName("square_token")
  val pasetoToken: String
)
