/*
 * Builds the screen stack shown while a card-on-file charge is being confirmed. The select-method
 * screen sits in the background and the confirm dialog sits above it, and SelectMethod.dialogStack
 * combines the two. The dialog's events are routed back into the workflow.
 */
package com.squareup.tenderpayment

import com.squareup.container.PosLayering
import rx.functions.Func1
import shadow.com.squareup.workflow.legacy.Screen

private class RealSelectMethodWorkflowCreateScreen4(
  private val workflow: RealSelectMethodWorkflow
) : Func1<Pair<ConfirmChargeCardOnFileDialog.ScreenData, SelectMethod.ScreenData>,
    Map<PosLayering, Screen<*, *>>> {
  override fun call(
    t: Pair<ConfirmChargeCardOnFileDialog.ScreenData, SelectMethod.ScreenData>
  ): Map<PosLayering, Screen<*, *>> {
    val (dialogScreenData, baseScreenData) = t
    return SelectMethod.dialogStack(
        workflow.selectMethodScreensFactory.createSelectMethodScreenForBackground(
            baseScreenData,
            workflow.showSecondaryMethods
        ),
        workflow.selectMethodScreensFactory.createConfirmChargeCardOnFileDialogScreen(
            dialogScreenData
        ) {
          // DoNotChargeCardOnFile carries no data, while ChargeCardOnFile passes its tendered
          // amount and instrument token on to the workflow.
          when (it) {
            ConfirmChargeCardOnFileDialog.Event.DoNotChargeCardOnFile ->
              workflow.doNotChargeCardOnFile()
            is ConfirmChargeCardOnFileDialog.Event.ChargeCardOnFile ->
              workflow.chargeCardOnFile(it.tenderedAmount, it.instrumentToken)
          }
        }
    )
  }
}
