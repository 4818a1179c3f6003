/*
 * A single pay link as read from JSON by Gson, keyed by the snake_case names in each
 * SerializedName; amountMoney is the only nullable field.
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class PayLinkResponse(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("amount_currency") val amountCurrency: String,
    @SerializedName("amount_money") val amountMoney: Long?,
    @SerializedName("has_buyer_controlled_price") val hasBuyerControlledPrice: Boolean,
    @SerializedName("enabled") val enabled: Boolean
)
