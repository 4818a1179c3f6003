/*
 * Gson response telling whether the merchant's initial sync has finished.
 */
package com.squareup.onlinestore.api.squaresync

import shadow.com.google.gson.annotations.SerializedName

data class MerchantSquareSyncStatusResponse(
  @SerializedName("initial_sync_finished")
  val initialSyncFinished: Boolean
)
