/*
 * Bundles a title, link span data and a flag for ignoring transaction limits.
 */
package com.squareup.checkoutflow.selecttender.tenderoption

import com.squareup.cnp.LinkSpanData

data class ManualCardEntryScreenData(
  val title: String,
  val linkSpanData: LinkSpanData,
  val ignoreTransactionLimits: Boolean
)
