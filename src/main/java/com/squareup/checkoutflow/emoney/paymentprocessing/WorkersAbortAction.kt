/*
 * Acts as an updater lambda that sets EmoneyAbort as the workflow output without touching state,
 * behaving the same as RenderDismissAction.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import shadow.com.squareup.workflow.WorkflowAction

/** Emits [EmoneyPaymentProcessingResult.EmoneyAbort]. */
internal object WorkersAbortAction :
  Function1<WorkflowAction.Updater<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult>, Unit> {
  override fun invoke(updater: WorkflowAction.Updater<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult>) {
    updater.setOutput(EmoneyPaymentProcessingResult.EmoneyAbort)
  }
}
