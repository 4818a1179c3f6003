/*
 * Wraps the list of pay links found under the JSON key "data".
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class PayLinksResponse(
    @SerializedName("data") val data: List<PayLinkResponse>
)
