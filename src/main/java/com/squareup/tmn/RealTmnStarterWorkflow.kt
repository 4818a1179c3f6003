/*
 * Drives a child transaction workflow through a payment and decides, from the child's outputs,
 * whether the flow goes back to Idle or waits in WaitingForStartingMiryo for a Miryo retry. Props
 * changes in onPropsChanged move between the three states. render turns the current state into the
 * child's action, transaction type and miryoData. Child outputs become transitions through
 * enterStateAndLog, which logs each one to Timber and buffers an analytics event. The buffered
 * events are sent when the workflow stops, and card reader session changes are reported as outputs
 * in every state.
 */
package com.squareup.tmn

import com.squareup.cardreader.lcr.CrsTmnBrandId
import com.squareup.cardreader.lcr.CrsTmnBrandId.TMN_BRAND_ID_SUICA
import com.squareup.cardreader.lcr.TmnTransactionResult
import com.squareup.tmn.RealTmnStarterWorkflow.TmnState.Idle
import com.squareup.tmn.RealTmnStarterWorkflow.TmnState.StartingPayment
import com.squareup.tmn.RealTmnStarterWorkflow.TmnState.WaitingForStartingMiryo
import com.squareup.tmn.RealTmnTransactionWorkflow.AfterWriteNotifyData
import com.squareup.tmn.TmnOutput.CardWriteStarted
import com.squareup.tmn.TmnOutput.MiryoOutput
import com.squareup.tmn.TmnTransactionOutput.AfterWriteNotify
import com.squareup.tmn.TmnTransactionOutput.Failed
import com.squareup.tmn.TmnTransactionType.Miryo
import com.squareup.tmn.logging.TmnEvents.TmnEventValue
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.SHOULD_ENTER_MIRYO
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.SHOULD_NOT_ENTER_MIRYO
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.TMN_TRANSACTION_CARD_WRITE_STARTED
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.TMN_TRANSACTION_COMPLETED
import com.squareup.tmn.logging.TmnEvents.TmnStateTransitionEvent
import io.reactivex.BackpressureStrategy
import javax.inject.Inject
import kotlinx.coroutines.reactive.asFlow
import shadow.com.squareup.workflow.LifecycleWorker
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Companion.emitOutput
import shadow.com.squareup.workflow.WorkflowAction.Companion.enterState
import shadow.com.squareup.workflow.WorkflowAction.Companion.noAction
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.runningWorker
import shadow.timber.log.Timber

/**
 * Responsible for managing the flow of going through the TMN Transaction flow by calling
 * [TmnTransactionWorkflow] accordingly.
 */
class RealTmnStarterWorkflow @Inject constructor(
  private val tmnTransactionWorkflow: TmnTransactionWorkflow,
  private val cardReaderHelper: CardReaderHelper,
  private val analytics: EmoneyAnalyticsLogger
) : StatefulWorkflow<TmnInput, RealTmnStarterWorkflow.TmnState, TmnOutput, Unit>(), TmnStarterWorkflow {

  /**
   * Only StartingPayment reacts to child outputs; in the other two states the child is rendered
   * but its outputs are ignored.
   */
  sealed class TmnState {
    /**
     * cancelPayment is set only by a CancelPayment props change, and render turns it into
     * Action.CancelPayment for the child.
     */
    data class Idle(val cancelPayment: Boolean = false) : TmnState()

    /**
     * @param afterWriteNotifyData a non-null value indicates that a write has happened.
     */
    data class StartingPayment(
      val afterWriteNotifyData: AfterWriteNotifyData? = null
    ) : TmnState()

    /**
     * @param afterWriteNotifyData the data emitted by [AfterWriteNotifyData] the transaction
     * failed after the writing is done. This data is needed for the Miryo.
     */
    data class WaitingForStartingMiryo(
      val afterWriteNotifyData: AfterWriteNotifyData
    ) : TmnState()
  }

  /**
   * Sends the collected analytics events once this workflow stops running.
   */
  private val teardownWorker = object : LifecycleWorker() {
    // The worker is requested on every render, so it stops only when this workflow leaves the
    // tree, and the buffered events are flushed once at that point.
    override fun onStopped() {
      analytics.sendEvents()
    }
  }

  /**
   * Only StartPayment and NoOp are valid starting actions; CancelPayment and CancelPaymentRequest
   * make error() throw IllegalStateException. The snapshot is ignored because snapshotState writes
   * nothing.
   */
  override fun initialState(
    input: TmnInput,
    snapshot: Snapshot?
  ): TmnState {
    return when (input.action) {
      Action.StartPayment -> StartingPayment()
      Action.NoOp -> Idle()
      else -> error("Invalid illegal state ${input.action}")
    }
  }

  override fun render(
    input: TmnInput,
    state: TmnState,
    context: RenderContext<TmnState, in TmnOutput>
  ) {
    // Passing the same worker instance on every render keeps a single running instance instead of
    // restarting it.
    context.runningWorker(teardownWorker)
    // BUFFER keeps every session change while the stream is bridged into a Flow. Each value only
    // emits CardReaderConnectionChanged and leaves the state as it is.
    context.runningWorker(
        cardReaderHelper.anyCardReaderHasSecureEmoneySessionObservable()
            .toFlowable(BackpressureStrategy.BUFFER)
            .asFlow()
            .asWorker(),
        handler = { hasSession ->
          emitOutput(TmnOutput.CardReaderConnectionChanged(hasSession))
        }
    )

    when (state) {
      is TmnState.Idle -> {
        // The idle child either cancels or does nothing, depending on the cancelPayment flag.
        context.renderChild(
            child = tmnTransactionWorkflow,
            props = getTmnTransactionInput(
                props = input,
                transactionType = input.tmnTransactionType,
                action = if (state.cancelPayment) Action.CancelPayment else Action.NoOp
            )
        ) {
          noAction()
        }
      }
      is TmnState.StartingPayment -> {
        // Once write data is present, the child is started as a Miryo transaction carrying that
        // data's miryoData. An AfterWriteNotify output keeps the current state unchanged and only
        // emits CardWriteStarted.
        context.renderChild(
            child = tmnTransactionWorkflow,
            props = getTmnTransactionInput(
                props = input,
                transactionType = if (state.afterWriteNotifyData != null) {
                  TmnTransactionType.Miryo
                } else {
                  input.tmnTransactionType
                },
                action = Action.StartPayment,
                afterWriteNotifyData = state.afterWriteNotifyData
            )
        ) { output: TmnTransactionOutput ->
          when (output) {
            is TmnTransactionOutput.Failed -> {
              // Write data reported by the failure is preferred, and the data already held in the
              // state is the fallback. Either one is enough to make a Suica failure enter the
              // Miryo state.
              handleStartingPaymentFailure(
                  brandId = input.brandId,
                  failed = output,
                  afterWriteNotifyData = output.afterWriteNotifyData
                      ?: state.afterWriteNotifyData
              )
            }
            is TmnTransactionOutput.Completed -> {
              // The same preference applies here: the output's write data first, then the state's.
              val afterWriteNotifyData =
                output.afterWriteNotifyData ?: state.afterWriteNotifyData
              // Unlike the failure path, this check ignores the brand. For example, a result of
              // TMN_RESULT_SUCCESS, or no write data at all, goes to Idle with Completed. Any
              // other result after a write waits for Miryo.
              if (afterWriteNotifyData != null &&
                  output.tmnTransactionResult != TmnTransactionResult.TMN_RESULT_SUCCESS &&
                  output.tmnTransactionResult != TmnTransactionResult.TMN_RESULT_MIRYO_RESULT_FAILURE
              ) {
                enterStateAndLog(
                    state = TmnState.WaitingForStartingMiryo(afterWriteNotifyData),
                    reason = SHOULD_ENTER_MIRYO,
                    output = MiryoOutput.TmnErrorInMiryo(
                        beforeBalance = afterWriteNotifyData.beforeBalance,
                        amount = afterWriteNotifyData.amount
                    )
                )
              } else {
                enterStateAndLog(
                    state = Idle(),
                    reason = TMN_TRANSACTION_COMPLETED,
                    output = TmnOutput.Completed(output.tmnTransactionResult)
                )
              }
            }
            is AfterWriteNotify -> enterStateAndLog(
                state = state,
                reason = TMN_TRANSACTION_CARD_WRITE_STARTED,
                output = CardWriteStarted
            )
          }
        }
      }
      is TmnState.WaitingForStartingMiryo -> {
        // The child is kept idle but still receives miryoData. Leaving this state needs a
        // StartPayment props change with type Miryo, or a CancelPayment.
        context.renderChild(
            child = tmnTransactionWorkflow,
            props = getTmnTransactionInput(
                props = input,
                transactionType = input.tmnTransactionType,
                action = Action.NoOp,
                afterWriteNotifyData = state.afterWriteNotifyData
            )
        ) {
          noAction()
        }
      }
    }
  }

  /**
   * brandId and amountAuthorized are always taken from the current props. miryoData is null
   * whenever no write data is passed.
   */
  private fun getTmnTransactionInput(
    props: TmnInput,
    transactionType: TmnTransactionType,
    action: Action,
    afterWriteNotifyData: AfterWriteNotifyData? = null
  ): TmnTransactionInput {
    return TmnTransactionInput(
        tmnTransactionType = transactionType,
        brandId = props.brandId,
        amountAuthorized = props.amountAuthorized,
        action = action,
        miryoData = afterWriteNotifyData?.miryoData
    )
  }

  override fun onPropsChanged(
    old: TmnInput,
    new: TmnInput,
    state: TmnState
  ): TmnState {
    // Equal props leave the state as it is, so a re-render with the same StartPayment props does
    // not restart the payment.
    if (old == new) return state

    return when (new.action) {
      Action.StartPayment -> {
        // While a Miryo is pending, the only payment that may start is a Miryo one.
        if (state is TmnState.WaitingForStartingMiryo && new.tmnTransactionType != Miryo) {
          throw IllegalStateException(
              "Unable to start a payment with transaction type ${new.tmnTransactionType} while " +
                  "the state is in ${TmnState.WaitingForStartingMiryo::class.java.name}."
          )
        }
        // A Miryo start requires the current state to be WaitingForStartingMiryo, since its write
        // data is carried into StartingPayment. From any other state the cast throws
        // ClassCastException.
        if (new.tmnTransactionType == Miryo) {
          StartingPayment(afterWriteNotifyData = (state as TmnState.WaitingForStartingMiryo).afterWriteNotifyData)
        } else {
          StartingPayment()
        }
      }
      // This applies from any state and drops any write data held by WaitingForStartingMiryo.
      Action.CancelPayment -> Idle(cancelPayment = true)
      // Explicitly no-op, this means nothing needs to be done to the state here.
      Action.NoOp -> state
      Action.CancelPaymentRequest -> {
        // Cancel the active TMN request, the state stays as it is.
        cardReaderHelper.cancelTmnRequest()
        state
      }
    }
  }

  /**
   * Nothing is saved, so a restored workflow starts again from the props action in initialState.
   */
  override fun snapshotState(state: TmnState): Snapshot {
    return Snapshot.EMPTY
  }

  /**
   * For example, a non-Suica brand with write data still gives false, and the failure goes to
   * Idle.
   */
  private fun shouldEnterMiryoState(
    brandId: CrsTmnBrandId,
    afterWriteNotifyData: AfterWriteNotifyData?
  ) = afterWriteNotifyData != null && brandId == TMN_BRAND_ID_SUICA

  /**
   * Handles starting payment failure by entering the Miryo state or the Idle state depending on
   * if Miryo is applicable.
   */
  private fun handleStartingPaymentFailure(
    brandId: CrsTmnBrandId,
    failed: Failed,
    afterWriteNotifyData: AfterWriteNotifyData?
  ): WorkflowAction<TmnState, TmnOutput> {
    // The !! cannot throw, because shouldEnterMiryoState already required non-null write data.
    return if (shouldEnterMiryoState(brandId, afterWriteNotifyData)) {
      enterStateAndLog(
          state = WaitingForStartingMiryo(afterWriteNotifyData!!),
          reason = SHOULD_ENTER_MIRYO,
          output = mapFailureMiryoOutput(failed, afterWriteNotifyData)
      )
    } else {
      enterStateAndLog(
          state = Idle(),
          reason = SHOULD_NOT_ENTER_MIRYO,
          output = mapFailureTmnTransactionOutput(failed)
      )
    }
  }

  /**
   * The NetworkError message is passed through as it is. A card reader error carries no details,
   * only the disconnected output.
   */
  private fun mapFailureTmnTransactionOutput(failed: Failed): TmnOutput {
    return when (failed) {
      is Failed.NetworkError -> TmnOutput.Failed.NetworkError(errorMessage = failed.errorMessage)
      is Failed.CardReaderError -> TmnOutput.Failed.ActiveCardReaderDisconnected
    }
  }

  /**
   * Both Miryo outputs carry the balance and amount from the write data. The reader case also asks
   * cardReaderHelper at this moment whether any compatible reader is available.
   */
  private fun mapFailureMiryoOutput(
    failed: Failed,
    afterWriteNotifyData: AfterWriteNotifyData
  ): MiryoOutput {
    return when (failed) {
      is Failed.NetworkError -> MiryoOutput.NetworkErrorInMiryo(
          beforeBalance = afterWriteNotifyData.beforeBalance,
          amount = afterWriteNotifyData.amount
      )
      is Failed.CardReaderError -> MiryoOutput.ActiveCardReaderDisconnectedInMiryo(
          beforeBalance = afterWriteNotifyData.beforeBalance,
          amount = afterWriteNotifyData.amount,
          hasAvailableCardReader = cardReaderHelper.hasEmoneyCompatibleReader()
      )
    }
  }

  /**
   * Enter the corresponding state of this [WorkflowAction] and log the state change through
   * our normal events and also Timber.
   */
  private fun enterStateAndLog(
    state: TmnState,
    reason: TmnEventValue,
    output: TmnOutput? = null
  ): WorkflowAction<TmnState, TmnOutput> {
    // For example, a failure without Miryo logs "TMN Starter Workflow State Transition: Idle
    // Reason: SHOULD_NOT_ENTER_MIRYO".
    val eventMessage = "TMN Starter Workflow State Transition: ${state::class.java.simpleName} " +
        "Reason: ${reason.name}"
    Timber.i(eventMessage)
    analytics.addEvent(TmnStateTransitionEvent(eventMessage))
    // Every caller in this class passes a non-null output, so each transition also emits one
    // output.
    return enterState(state, output)
  }
}
