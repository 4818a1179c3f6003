/*
 * Gson request body for a pay link carrying a name, currency, amount, enabled flag and merchant
 * id, each under its snake_case key.
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class PayLinkReqBody(
  @SerializedName("name")
  val name: String,
  @SerializedName("amount_currency")
  val amountCurrency: String,
  @SerializedName("amount_money")
  val amountMoney: Long,
  @SerializedName("enabled")
  val enabled: Boolean,
  @SerializedName("square_merchant_id")
  val squareMerchantId: String
)
