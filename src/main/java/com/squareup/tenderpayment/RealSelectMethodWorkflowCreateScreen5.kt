/*
 * Builds the screen stack for the split-tender warning. The select-method screen stays in the
 * background, drawn with the workflow's current showSecondaryMethods flag, under a warning dialog.
 */
package com.squareup.tenderpayment

import com.squareup.container.PosLayering
import rx.functions.Func1
import shadow.com.squareup.workflow.legacy.Screen

private class RealSelectMethodWorkflowCreateScreen5(
  private val workflow: RealSelectMethodWorkflow
) : Func1<SelectMethod.ScreenData, Map<PosLayering, Screen<*, *>>> {
  override fun call(
    t: SelectMethod.ScreenData
  ): Map<PosLayering, Screen<*, *>> {
    return SelectMethod.dialogStack(
        workflow.selectMethodScreensFactory.createSelectMethodScreenForBackground(
            t,
            workflow.showSecondaryMethods
        ),
        workflow.selectMethodScreensFactory.createSplitTenderWarningDialogScreen {
          // Any dismissal of the warning dialog is reported back to the workflow.
          workflow.onSplitTenderWarningDismissed()
        }
    )
  }
}
