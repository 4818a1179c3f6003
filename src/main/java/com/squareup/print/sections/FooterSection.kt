/*
 * fromOrder decides which footer lines apply, based on the settings and two flags. renderBitmap
 * prints them centered after a medium space.
 */
package com.squareup.print.sections

import com.squareup.payment.Order
import com.squareup.print.ReceiptFormatter
import com.squareup.print.ThermalBitmapBuilder
import com.squareup.sdk.reader.api.R
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features

/** The closing lines: the return policy, and which copy this is. */
data class FooterSection(
  val lines: List<String>
) {
  fun renderBitmap(builder: ThermalBitmapBuilder) {
    // Returning before the space means an empty footer adds no blank gap at the bottom of the
    // printout.
    if (lines.isEmpty()) return
    builder.mediumSpace()
    lines.forEach { builder.centeredText(it) }
  }

  companion object {
    @JvmStatic fun fromOrder(
      settings: AccountStatusSettings,
      formatter: ReceiptFormatter,
      order: Order,
      features: Features,
      includeReturnPolicy: Boolean,
      isMerchantCopy: Boolean
    ): FooterSection {
      // The order of the adds below is the printed order, so the return policy appears above the
      // merchant-copy label.
      val lines = mutableListOf<String>()
      val returnPolicy = settings.returnPolicy
      // A null, empty or whitespace-only return policy is skipped even when includeReturnPolicy is
      // true.
      if (includeReturnPolicy && !returnPolicy.isNullOrBlank()) lines.add(returnPolicy)
      // The label is read from a string resource through the formatter, so it appears in the
      // formatter's locale.
      if (isMerchantCopy) lines.add(formatter.label(R.string.receipt_merchant_copy))
      return FooterSection(lines)
    }
  }
}
