/*
 * Declares the contract for the cancel-split-tender dialog screen: a shared key, the two button
 * events, the data the dialog factory reads, and a builder that Java can call statically.
 */
package com.squareup.cancelsplit

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

object CancelSplitTenderTransactionDialog {
  @JvmField val KEY: Screen.Key<ScreenData, Event> = Screen.Key(this)

  enum class Event {
    CONFIRM_CANCEL_SPLIT_TENDER_TRANSACTION,
    DISMISS_CANCEL_SPLIT_TENDER_TRANSACTION
  }

  /**
   * The factory passes each Int field to Android as a string resource id; a null amountPaid makes
   * it reuse message as the title.
   */
  class ScreenData(
    val positiveButton: Int,
    val negativeButton: Int,
    val title: Int,
    val message: Int,
    val amountPaid: String?
  )

  @JvmStatic
  fun forJava(
    screenData: ScreenData,
    workflow: WorkflowInput<in Event>
  ): Screen<ScreenData, Event> =
    CancelSplitTenderTransactionDialogScreen(screenData, workflow)
}
