/*
 * Wraps the dialog data and the workflow that receives its events into a Screen tagged with the
 * dialog's shared KEY; forJava delegates here.
 */
package com.squareup.cancelsplit

import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog.Event
import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog.ScreenData
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.WorkflowInput

fun CancelSplitTenderTransactionDialogScreen(
  screenData: ScreenData,
  workflow: WorkflowInput<in Event>
): Screen<ScreenData, Event> =
  Screen(CancelSplitTenderTransactionDialog.KEY, screenData, workflow)
