package com.squareup.activity.refund

/** How a refund is chosen: by the items and tips returned, or as an amount. */
enum class RefundMode {
  /** The refund is an amount the seller enters. */
  AMOUNT,

  /** The refund is the sum of the itemizations and tips selected. */
  ITEMS
}
