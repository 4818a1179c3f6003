/*
 * Defines the data each separate-tender screen carries and the keys that tell those screens apart.
 * SeparateTenderData holds the amounts, the split limit and finished tenders; the even-split
 * coordinator reads billAmountRemaining for its title and maxSplits as its input cap.
 */
package com.squareup.tenderpayment.separatetender

import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money
import shadow.com.squareup.workflow.legacy.Screen

object SeparateTender {
  data class SeparateTenderData(
    val state: CustomScreenState,
    val amountEntered: Money,
    val amountRemainingAfterAmountEntered: Money,
    val billAmount: Money,
    val billAmountRemaining: Money,
    val maxSplits: Long,
    val isDoneEnabled: Boolean,
    val completedTenders: List<BaseTender>
  )

  sealed class CustomScreenState {
    object Splitting : CustomScreenState()

    /**split even part */
    object EvenSplit : CustomScreenState()

    // Confirming split
    object ConfirmingSplit : CustomScreenState()
  }

  /**
   * Keys differ only by their name string; the cancel confirmation key carries Unit because that
   * screen takes no data.
   */
  @JvmField
  val KEY = Screen.Key<SeparateTenderData, SeparateTenderEvent>("SeparateCustom")

  @JvmField
  val EVEN_SPLIT_KEY = Screen.Key<SeparateTenderData, SeparateTenderEvent>("SeparateEven")

  /**
   * Key for the screen confirming cancellation of a split tender.
   */
  @JvmField
  val CONFIRMING_CANCEL_SPLIT_KEY = Screen.Key<Unit, SeparateTenderEvent>("CancelingTender")
}
