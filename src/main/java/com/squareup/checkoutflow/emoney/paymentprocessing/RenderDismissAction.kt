/*
 * Serves as an updater lambda that, when applied, sets the workflow output to EmoneyAbort and does
 * not touch state.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import shadow.com.squareup.workflow.WorkflowAction

internal object RenderDismissAction :
  Function1<WorkflowAction.Updater<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult>, Unit> {
  override fun invoke(updater: WorkflowAction.Updater<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult>) {
    updater.setOutput(EmoneyPaymentProcessingResult.EmoneyAbort)
  }
}
