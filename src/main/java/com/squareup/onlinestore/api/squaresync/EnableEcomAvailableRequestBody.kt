/*
 * Gson request body sending a merchant id as "square_merchant_id".
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class EnableEcomAvailableRequestBody(
  @SerializedName("square_merchant_id")
  val squareMerchantId: String
)
