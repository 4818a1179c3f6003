/*
 * Gson response holding the JWT returned by multipass authentication.
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class MultiPassAuthResponse(
  @SerializedName("jwt")
  val jwt: String
)
