/*
 * Defines the key, data and events of the collect-cash confirmation dialog. An event either
 * confirms with the tendered amount or dismisses.
 */
package com.squareup.tenderpayment

import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import kotlin.jvm.JvmField
import shadow.com.squareup.workflow.legacy.Screen

object ConfirmCollectCashDialog {
  @JvmField val KEY = Screen.Key<ScreenData, Event>(this)

  /**
   * Only the amount varies; the button, title and message are fixed string resource ids that the
   * dialog factory reads.
   */
  class ScreenData(val tenderedAmount: Money) {
    val positiveButton = R.string.dialog_okay
    val negativeButton = R.string.dialog_cancel
    val title = R.string.confirm_collect_cash_title
    val message = R.string.confirm_collect_cash_message
  }

  sealed class Event {
    class ConfirmCollectCash(val tenderedAmount: Money) : Event()
    object DismissCollectCash : Event()
  }
}
