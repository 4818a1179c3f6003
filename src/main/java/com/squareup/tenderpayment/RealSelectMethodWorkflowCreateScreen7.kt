/*
 * Builds the screen stack for confirming a cash collection, with the select-method screen in the
 * background and the confirm-collect-cash dialog on top. Confirming logs a tap and then processes
 * the cash payment, while dismissing hands control back to the workflow.
 */
package com.squareup.tenderpayment

import com.squareup.analytics.RegisterTapName
import com.squareup.container.PosLayering
import rx.functions.Func1
import shadow.com.squareup.workflow.legacy.Screen

private class RealSelectMethodWorkflowCreateScreen7(
  private val workflow: RealSelectMethodWorkflow
) : Func1<Pair<ConfirmCollectCashDialog.ScreenData, SelectMethod.ScreenData>,
    Map<PosLayering, Screen<*, *>>> {
  override fun call(
    t: Pair<ConfirmCollectCashDialog.ScreenData, SelectMethod.ScreenData>
  ): Map<PosLayering, Screen<*, *>> {
    val (dialogScreenData, baseScreenData) = t
    return SelectMethod.dialogStack(
        workflow.selectMethodScreensFactory.createSelectMethodScreenForBackground(
            baseScreenData,
            workflow.showSecondaryMethods
        ),
        workflow.selectMethodScreensFactory.createConfirmCollectCashDialogScreen(
            dialogScreenData
        ) {
          when (it) {
            is ConfirmCollectCashDialog.Event.ConfirmCollectCash -> {
              // The tap is logged before processCashPayment runs, so the okay tap is already
              // recorded even if payment processing then throws.
              workflow.analytics.logTap(RegisterTapName.COLLECT_CASH_DIALOG_OKAY)
              workflow.processCashPayment(it.tenderedAmount)
            }
            ConfirmCollectCashDialog.Event.DismissCollectCash -> workflow.onDismissCollectCash()
          }
        }
    )
  }
}
