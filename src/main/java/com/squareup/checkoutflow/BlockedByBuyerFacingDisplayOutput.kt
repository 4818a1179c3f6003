package com.squareup.checkoutflow

/** How the seller left the blocked-by-buyer-facing-display dialog. */
sealed class BlockedByBuyerFacingDisplayOutput {
  object Continue : BlockedByBuyerFacingDisplayOutput()
  object Cancel : BlockedByBuyerFacingDisplayOutput()
}
