package com.squareup.tenderpayment

import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.Screen

/**
 * The screen for entering the amount of a tender in a split tender.
 */
object SplitTenderAmount {
  /**
   * Money and count values the split tender amount screen shows. completedTenders lists tenders
   * already taken.
   */
  class ScreenData(
    @JvmField val amountEntered: Money,
    @JvmField val amountRemainingAfterAmountEntered: Money,
    @JvmField val billAmount: Money,
    @JvmField val billAmountRemaining: Money,
    @JvmField val maxSplits: Long,
    @JvmField val isDoneEnabled: Boolean,
    @JvmField val completedTenders: List<BaseTender>
  )

  sealed class Event {
    object CancelSplitTender : Event()
    /** Editing the amount entered for a payment. */
    class AmountUpdated(val amount: Money) : Event()
    class CancelTender(val tender: BaseTender) : Event()
    object DoneEnteringSplitTenderAmount : Event()
    object InitiateCustomSplit : Event()
    /**
     * Ends an even split into numSplits parts, as opposed to a custom split.
     */
    class DoneEvenSplit(val numSplits: Long) : Event()
  }

  /**
   * Keyed by the object itself, tying ScreenData to Event.
   */
  @JvmField val KEY = Screen.Key<ScreenData, Event>(SplitTenderAmount)
}
