/*
 * Maps each TMN display request event to the workflow's no-op action, so such events change no
 * state and emit no output.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.dipper.events.TmnEvent
import shadow.com.squareup.workflow.WorkflowAction

/**
 * Ignores TMN display request events.
 */
internal object NoTmnDisplayRequestAction : (TmnEvent.OnTmnDisplayRequestEvent) -> WorkflowAction<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult> {
  override fun invoke(it: TmnEvent.OnTmnDisplayRequestEvent): WorkflowAction<EmoneyPaymentProcessingState, EmoneyPaymentProcessingResult> =
    WorkflowAction.noAction()
}
