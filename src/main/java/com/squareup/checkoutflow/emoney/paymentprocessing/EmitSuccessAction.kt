/*
 * Maps a Unit event to a workflow action that emits EmoneySuccess as output; the return type is
 * narrowed to that success result.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import shadow.com.squareup.workflow.WorkflowAction

internal object EmitSuccessAction : (Unit) -> WorkflowAction<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult.EmoneySuccess> {
  override fun invoke(it: Unit): WorkflowAction<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult.EmoneySuccess> =
    WorkflowAction.emitOutput(EmoneyPaymentProcessingResult.EmoneySuccess)
}
