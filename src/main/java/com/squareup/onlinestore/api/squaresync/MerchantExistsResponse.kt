/*
 * Gson response reporting whether the merchant exists and whether it is eligible.
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class MerchantExistsResponse(
  @SerializedName("exists")
  val exists: Boolean,
  @SerializedName("eligible")
  val eligible: Boolean
)
