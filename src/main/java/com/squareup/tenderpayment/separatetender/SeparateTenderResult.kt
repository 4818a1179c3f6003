/*
 * Outcomes of the separate-tender flow: a custom amount, an even split count, or a cancel. Each
 * one carries a list of cancelled tenders.
 */
package com.squareup.tenderpayment.separatetender

import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money

sealed class SeparateTenderResult {

  abstract val cancelledTenders: List<BaseTender>

  data class CustomSplitEntered(
    override val cancelledTenders: List<BaseTender>,
    val amount: Money
  ) : SeparateTenderResult()

  data class EvenSplitSelected(
    override val cancelledTenders: List<BaseTender>,
    val numberOfSplits: Long
  ) : SeparateTenderResult()

  data class CancelSplitTender(
    override val cancelledTenders: List<BaseTender>
  ) : SeparateTenderResult()
}
