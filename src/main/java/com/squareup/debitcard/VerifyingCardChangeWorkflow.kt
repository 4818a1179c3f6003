/*
 * Sends a card-change verification request built from the props' tokens and turns the reply into
 * this workflow's output. On each render the context is asked to run a worker that wraps the
 * service call, mapping a success to ConfirmCardSuccess and a failure to a title and message taken
 * from the failure factory. The worker's result becomes an Action, which sets either
 * CardChangeVerified or CardChangeNotVerified as output. The returned screen is the same object
 * whatever the call's progress.
 */
package com.squareup.debitcard

import android.content.res.Resources
import com.squareup.debitcard.VerifyingCardChangeWorkflow.ConfirmCardResult.ConfirmCardFailure
import com.squareup.debitcard.VerifyingCardChangeWorkflow.ConfirmCardResult.ConfirmCardSuccess
import com.squareup.protos.ledger.service.VerifyCardChangeRequest
import com.squareup.protos.ledger.service.VerifyCardChangeResponse
import com.squareup.receiving.FailureMessage
import com.squareup.receiving.FailureMessageFactory
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.sdk.reader.api.R
import javax.inject.Inject
import kotlinx.coroutines.rx2.await
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.StatelessWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction

class VerifyingCardChangeWorkflow @Inject constructor(
  private val linkDebitCardService: LinkDebitCardService,
  private val messageFactory: FailureMessageFactory,
  private val resources: Resources
) : StatelessWorkflow<
  VerifyCardChangeProps,
  VerifyingCardChangeOutput,
  VerifyingCardChangeScreen
  >() {

  // Result the worker emits; a failure already carries display text, so the action needs no
  // resources to build its output.
  sealed class ConfirmCardResult {
    object ConfirmCardSuccess : ConfirmCardResult()
    data class ConfirmCardFailure(val title: String, val message: String) : ConfirmCardResult()
  }

  // Actions have no state type and only set output; Fail copies its title and message into
  // CardChangeNotVerified.
  sealed class Action : WorkflowAction<Nothing, VerifyingCardChangeOutput> {
    object Succeed : Action()
    data class Fail(val title: String, val message: String) : Action()

    override fun WorkflowAction.Updater<Nothing, VerifyingCardChangeOutput>.apply() {
      when (val action = this@Action) {
        Succeed -> setOutput(VerifyingCardChangeOutput.CardChangeVerified)
        is Fail -> setOutput(VerifyingCardChangeOutput.CardChangeNotVerified(action.title, action.message))
      }
    }
  }

  override fun render(
    props: VerifyCardChangeProps,
    context: RenderContext<Nothing, VerifyingCardChangeOutput>
  ): VerifyingCardChangeScreen {
    // Each worker result is turned into exactly one Action, whose output goes to the parent.
    context.runningWorker(confirmCardWorker(props)) { confirmCardResult ->
      when (confirmCardResult) {
        ConfirmCardSuccess -> Action.Succeed
        is ConfirmCardFailure -> Action.Fail(
          confirmCardResult.title,
          confirmCardResult.message
        )
      }
    }
    // Progress reaches the parent only through output, never through this screen.
    return VerifyingCardChangeScreen
  }

  private fun confirmCardWorker(
    props: VerifyCardChangeProps
  ): Worker<ConfirmCardResult> {
    // The props' confirmation token is sent as verification_token and the unit token as
    // merchant_token.
    val request = VerifyCardChangeRequest.Builder()
      .verification_token(props.confirmationToken)
      .merchant_token(props.unitToken)
      .build()

    // Each reply is first classified by successOrFailure, then reduced to a ConfirmCardResult.
    val single = linkDebitCardService.confirmCard(request)
      .successOrFailure()
      .map { successOrFailure ->
        when (successOrFailure) {
          is HandleSuccess -> ConfirmCardSuccess
          is ShowFailure -> confirmCardFailure(successOrFailure)
        }
      }

    // Emits the single's one result as a typed worker.
    return Worker.from { single.await() }
  }

  private fun confirmCardFailure(
    showFailure: ShowFailure<VerifyCardChangeResponse>
  ): ConfirmCardFailure {
    // The factory gets the failure and a title resource; the lambda supplies parts whose body is
    // the generic failure message string.
    val message =
      messageFactory.get(showFailure, R.string.verify_card_change_failure_title) {
        FailureMessage.Parts().withBody(resources.getString(R.string.verify_card_change_failure_message))
      }
    // Only the title and body of the factory's message are kept.
    return ConfirmCardFailure(message.title, message.body)
  }
}
