/*
 * Holds the identity token reply, read from the JSON id_token and error fields.
 */
package com.squareup.api.multipassauth

import shadow.com.google.gson.annotations.SerializedName

data class SquareSyncIdentityTokenResponse(
  @SerializedName("id_token")
  val token: String?,
  @SerializedName("error")
  val error: String?
)
