/*
 * Values describing a split-tender state: amounts, split limits, and tenders already completed.
 */
package com.squareup.tenderpayment.separatetender

import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money

data class SeparateTenderInput(
  val amountRemaining: Money,
  val maxSplits: Long,
  val amountEntered: Money,
  val billAmount: Money,
  val maxSplitAmount: Money,
  val completedTenders: List<BaseTender>
)
