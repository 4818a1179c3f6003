/*
 * Gson request body sending a token and merchant id for multipass authentication.
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class MultiPassAuthRequestBody(
  @SerializedName("square_token")
  val token: String,
  @SerializedName("square_merchant_id")
  val merchantId: String
)
