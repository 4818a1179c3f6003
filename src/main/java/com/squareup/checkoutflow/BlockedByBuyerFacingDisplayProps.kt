package com.squareup.checkoutflow

import com.squareup.protos.common.Money
import com.squareup.resources.TextModel

/**
 * Only chargeAmount is formatted by the workflow. The title and body are passed through unchanged.
 */
data class BlockedByBuyerFacingDisplayProps(
  /**
   * Amount to show on the complete Sale (i.e. Charge) button.
   */
  val chargeAmount: Money,

  /**
   * Title text to show at top of the dialog.
   */
  val titleText: TextModel<CharSequence>,

  /**
   * Body text to show in the dialog.
   */
  val bodyText: TextModel<CharSequence>
)
