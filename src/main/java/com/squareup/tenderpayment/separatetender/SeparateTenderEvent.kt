/*
 * Actions the separate-tender screen sends to its workflow: picking splits or custom amounts,
 * cancelling tenders with confirmation, and cancelling the screen.
 */
package com.squareup.tenderpayment.separatetender

import com.squareup.payment.tender.BaseTender
import com.squareup.protos.common.Money

sealed class SeparateTenderEvent {
  data class TenderToCancelSelected(val cancelledTender: BaseTender) : SeparateTenderEvent()
  data class EvenSplitSelected(val numberOfSplits: Long) : SeparateTenderEvent()
  object CustomAmountDoneSelected : SeparateTenderEvent()
  object CustomSplitSelected : SeparateTenderEvent()
  data class CustomAmountChanged(val newAmount: Money) : SeparateTenderEvent()
  object ConfirmedCancelTender : SeparateTenderEvent()
  object CanceledCancelTender : SeparateTenderEvent()
  /**
   * The coordinator sends this for both back press and the action bar up button.
   */
  object CancelSelected : SeparateTenderEvent()
}
