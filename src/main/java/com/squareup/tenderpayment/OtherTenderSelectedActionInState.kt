/*
 * Handles the seller choosing a configured other tender on the select method screen. After the
 * same state check as the invoice action, it posts a tutorial event, logs the tap with the tender
 * name and asks the services for the tender's other-tender type. Tenders that accept tips are
 * recorded right away as card payments. Other tenders set the X2 screen runner to OTHER and
 * produce PayOther. The chosen result passes through the inline workflow's side effect before it
 * becomes the action's output.
 */
package com.squareup.tenderpayment

import com.squareup.comms.protos.common.TenderType
import com.squareup.protos.client.bills.OtherTender.OtherTenderType
import com.squareup.protos.client.bills.OtherTender.OtherTenderType.DEBIT_OR_CREDIT
import com.squareup.protos.client.bills.OtherTender.OtherTenderType.THIRD_PARTY_CARD
import com.squareup.protos.client.devicesettings.TenderSettings
import com.squareup.tenderpayment.SelectMethodWorkflowEvent.OnRecordPaymentEvent
import com.squareup.tenderpayment.SelectMethodWorkflowState.SelectMethodState
import com.squareup.tenderpayment.TenderPaymentResult.PayOther
import com.squareup.tenderpayment.TenderPaymentResult.RecordCardPayment
import com.squareup.tenderpayment.TenderPaymentResult.RecordCardPaymentDebitCredit
import com.squareup.tenderpayment.TenderPaymentResult.SplitTenderRecordCardPayment
import com.squareup.tenderpayment.events.OtherTappedEvent
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Updater

class OtherTenderSelectedActionInState(
  private val inlineWorkflow: SelectMethodStateWorkflow,
  private val workflow: SelectMethodStateWorkflow,
  private val tenderName: String,
  private val tender: TenderSettings.Tender
) : WorkflowAction<SelectMethodWorkflowState, TenderPaymentResult> {

  override fun toString(): String = "WorkflowAction()@${hashCode()}"

  override fun Updater<SelectMethodWorkflowState, in TenderPaymentResult>.apply() {
    // This action is only valid while the workflow is in the select method state.
    val currentState = nextState
    check(currentState is SelectMethodState) {
      "Unexpected WorkflowAction.apply() in $currentState, expected ${SelectMethodState::class}"
    }
    val updater = SelectMethodStateWorkflow.TypeSafeUpdater<SelectMethodWorkflowState, SelectMethodWorkflowState.SelectMethodState, TenderPaymentResult>(currentState, nextState)
    workflow.tutorialCore.post("SelectMethodScreen selected a non-card option")
    workflow.analytics.logEvent(OtherTappedEvent(tenderName, workflow.services.getOrderIdentifier()))
    val otherTender = workflow.services.getOtherTenderType(tender)
    // accepts_tips is unwrapped with !!, so an unset flag throws NullPointerException here before
    // anything is recorded or logged as a result.
    if (otherTender.accepts_tips!!) {
      // Tenders that accept tips are recorded as card payments.
      val event = OnRecordPaymentEvent(otherTender)
      // The payment is recorded before the result is chosen, using the split tender amount from
      // the current select method state.
      workflow.services.recordCardPayment(event, updater.currentState.splitTenderAmount)
      updater.setOutput(
        if (workflow.transaction.hasSplitTenderBillPayment()) {
          SplitTenderRecordCardPayment
        } else {
          val tenderType = OtherTenderType.fromValue(otherTender.tender_type!!)
          // Any fromValue result other than the two handled types reaches error, which throws
          // IllegalStateException after recordCardPayment has already run.
          when (tenderType) {
            THIRD_PARTY_CARD -> {
              RecordCardPayment
            }
            DEBIT_OR_CREDIT -> {
              RecordCardPaymentDebitCredit
            }
            else -> error("Tender [$tenderType] is not a recordable tender or has not been implemented yet.")
          }
        }
      )
    } else {
      workflow.x2SellerScreenRunner.configuringTender(TenderType.OTHER)
      // The restart data keeps the current showSecondaryMethods flag.
      updater.setOutput(
          PayOther(tender, tenderName, RestartSelectMethodWorkflowData(updater.currentState.showSecondaryMethods))
      )
    }
    nextState = updater.nextState
    updater.output?.let { result ->
      inlineWorkflow.performOutputSideEffect(result)
      setOutput(result)
    }
  }
}
