/*
 * Builds the screen stack that asks whether to cancel a split-tender transaction. The
 * select-method background screen sits under a cancel dialog that shows the transaction's amount
 * due. The dialog's confirm and dismiss events map to the workflow's matching handlers.
 */
package com.squareup.tenderpayment

import com.squareup.cancelsplit.CancelSplitTenderTransactionDialog
import com.squareup.container.PosLayering
import rx.functions.Func1
import shadow.com.squareup.workflow.legacy.Screen

private class RealSelectMethodWorkflowCreateScreen6(
  private val workflow: RealSelectMethodWorkflow
) : Func1<SelectMethod.ScreenData, Map<PosLayering, Screen<*, *>>> {
  override fun call(
    t: SelectMethod.ScreenData
  ): Map<PosLayering, Screen<*, *>> {
    // amountDue is read from the transaction each time call runs, so the dialog shows the amount
    // as it stood when the stack was built.
    return SelectMethod.dialogStack(
        workflow.selectMethodScreensFactory.createSelectMethodScreenForBackground(
            t,
            workflow.showSecondaryMethods
        ),
        workflow.selectMethodScreensFactory.createCancelSplitTenderTransactionDialogScreen(
            workflow.transaction.amountDue
        ) {
          when (it) {
            CancelSplitTenderTransactionDialog.Event.CONFIRM_CANCEL_SPLIT_TENDER_TRANSACTION ->
              workflow.onConfirmCancelSplitTenderTransaction()
            CancelSplitTenderTransactionDialog.Event.DISMISS_CANCEL_SPLIT_TENDER_TRANSACTION ->
              workflow.onDismissCancelSplitTenderTransaction()
          }
        }
    )
  }
}
