/*
 * Drives one TMN payment on a card reader as a state machine with no rendering. It starts the
 * reader, passes each packet the reader produces to the server as a proxy message, and hands the
 * server's reply back to the reader, until the reader reports completion or a failure ends the
 * payment. Each state's branch in render runs workers for reader events, reader disconnection,
 * audio and network calls, and their handlers return the next state through enterStateAndLog. Once
 * packets are being relayed, completions and reader failures first report a SUCCESS or FAILURE
 * status to the server, then enter Idle with a TmnTransactionOutput. Props changes start or cancel
 * a payment.
 */
package com.squareup.tmn

import com.squareup.cardreader.CardReader
import com.squareup.cardreader.lcr.CrsTmnBrandId
import com.squareup.cardreader.lcr.TmnTransactionResult
import com.squareup.cardreader.lcr.TmnTransactionResult.TMN_RESULT_SUCCESS
import com.squareup.dipper.events.TmnEvent
import com.squareup.protos.client.felica.ProxyMessageResponse
import com.squareup.protos.client.felica.SetTransactionStatusRequest
import com.squareup.protos.client.felica.Status
import com.squareup.protos.client.felica.Status.FAILURE
import com.squareup.protos.client.felica.Status.SUCCESS
import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.ReceivedResponse.Okay.Rejected
import com.squareup.receiving.StandardReceiver
import com.squareup.server.felica.FelicaService
import com.squareup.settings.server.Features
import com.squareup.settings.server.Features.Feature.ENABLE_FELICA_CERTIFICATION_ENVIRONMENT
import com.squareup.thread.Main
import com.squareup.tmn.TmnTransactionOutput.AfterWriteNotify
import com.squareup.tmn.TmnTransactionOutput.Completed
import com.squareup.tmn.TmnTransactionOutput.Failed
import com.squareup.tmn.TmnTransactionType.Miryo
import com.squareup.tmn.What.WORKFLOW_ON_SERVER_FAILED
import com.squareup.tmn.What.WORKFLOW_ON_SERVER_SUCCESS
import com.squareup.tmn.What.WORKFLOW_STARTING_PAYMENT_ON_READER
import com.squareup.tmn.audio.TmnAudioPlayer
import com.squareup.tmn.logging.TmnEvents.TmnCommunicationEvent
import com.squareup.tmn.logging.TmnEvents.TmnEventValue
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.CARDREADER_DISCONNECTED
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.CARDREADER_ERROR
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.CARDREADER_START_FAILED
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.CARDREADER_START_SUCCESS
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.NETWORK_FAILURE
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.NETWORK_SUCCESS
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.PLAYED_AUDIO_MESSAGE
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.RECEIVED_READER_COMPLETION
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.RECEIVED_READER_DATA
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.RECEIVED_READER_WRITE_NOTIFY
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.RECEIVED_TMN_COMPLETION
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.RECEIVED_TMN_DATA
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.RECEIVED_TMN_WRITE_NOTIFY
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.SENDING_READER_DATA
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.SENT_PACKET_DATA
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.STARTING_PAYMENT_ON_READER
import com.squareup.tmn.logging.TmnEvents.TmnStateTransitionEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import kotlinx.coroutines.reactive.asFlow
import org.reactivestreams.Publisher
import shadow.com.squareup.workflow.LifecycleWorker
import shadow.com.squareup.workflow.RenderContext
import shadow.com.squareup.workflow.Snapshot
import shadow.com.squareup.workflow.StatefulWorkflow
import shadow.com.squareup.workflow.Worker
import shadow.com.squareup.workflow.WorkflowAction
import shadow.com.squareup.workflow.WorkflowAction.Companion.enterState
import shadow.com.squareup.workflow.asWorker
import shadow.com.squareup.workflow.rx2.PublisherWorker
import shadow.com.squareup.workflow.rx2.asWorker
import shadow.com.squareup.workflow.runningWorker
import shadow.okio.ByteString
import shadow.timber.log.Timber
import java.util.UUID
import javax.inject.Inject

/**
 * TMN State Machine
 *
 * There is no Rendering being used.
 *
 * The end point is the [TmnTransactionState.Idle] state. The system returns a [TmnTransactionOutput.Completed]
 * or any possible [TmnTransactionOutput.Failed] when entering it.
 */
class RealTmnTransactionWorkflow @Inject constructor(
  internal val felicaService: FelicaService,
  private val cardReaderHelper: CardReaderHelper,
  internal val tmnAudioPlayer: TmnAudioPlayer,
  private val tmnObservablesHelper: TmnObservablesHelper,
  internal val analytics: EmoneyAnalyticsLogger,
  val miryoWorkerDelayer: MiryoWorkerDelayer,
  internal val timings: TmnTimings,
  @Main internal val mainScheduler: Scheduler,
  features: Features
) : StatefulWorkflow<TmnTransactionInput, RealTmnTransactionWorkflow.TmnTransactionState, TmnTransactionOutput, Unit>(),
  TmnTransactionWorkflow {

  /**
   * The workflow runtime stops a LifecycleWorker, and calls onStopped, once a render no longer
   * runs it. Because render runs it on every pass, this happens only when the whole workflow
   * stops. At that point it clears the delayer and card reader state and flushes the queued
   * analytics events.
   */
  private val teardownWorker = object : LifecycleWorker() {
    override fun onStopped() {
      Timber.d("Teardown tmn transaction workflow")
      miryoWorkerDelayer.reset()
      cardReaderHelper.resetCardReader()
      analytics.sendEvents()
    }
  }

  /**
   * Holds true when the certification feature is on and null otherwise, and is passed unchanged to
   * every setTransactionStatus call.
   */
  internal val enableFelicaCertEnv = if (features.isEnabled(ENABLE_FELICA_CERTIFICATION_ENVIRONMENT)) true else null

  /**
   * Idle is both the start and the end state. Every failure handler returns to Idle, either
   * directly or after SendingTransactionStatusToServer.
   */
  sealed class TmnTransactionState {
    object Idle : TmnTransactionState()
    /**
     * The first active state. cardReader stays null until the payment starter worker reports a
     * started reader. storedPacketData holds reader data that arrived before that report, so it
     * can be sent once the reader is known.
     */
    data class WaitingForInitialTmnDataFromLcr(
      val paymentInfo: PaymentInfo,
      val transactionId: String,
      val cardReader: CardReader? = null,
      val storedPacketData: ByteArray? = null
    ) : TmnTransactionState()

    /**
     * Waits for the reader's next event after a server reply has been passed to it. connId is the
     * connection id from the last proxy response, and afterWriteNotifyData is set once a write
     * notify has arrived.
     */
    data class WaitingForTmnDataFromLcr(
      val connId: String,
      val transactionId: String,
      val cardReader: CardReader,
      val afterWriteNotifyData: AfterWriteNotifyData? = null
    ) : TmnTransactionState()

    /**
     * packetData is sent to the server as-is. A null connId is sent on the first exchange and
     * whenever the reader's transaction id differs from the state's.
     */
    data class SendingProxyMessageToServer(
      val packetData: ByteArray,
      val transactionId: String,
      val cardReader: CardReader,
      val afterWriteNotifyData: AfterWriteNotifyData? = null,
      val connId: String? = null
    ) : TmnTransactionState()

    /**
     * Carries the output to emit once the status call finishes. The output is only used if the
     * call succeeds; on a network error a NetworkError is emitted instead.
     */
    data class SendingTransactionStatusToServer(
      val status: Status,
      val tmnTransactionOutput: TmnTransactionOutput,
      val transactionId: String,
      val connId: String? = null
    ) : TmnTransactionState()
  }

  data class PaymentInfo(
    val transactionType: TmnTransactionType, val brandId: CrsTmnBrandId, val amountAuthorized: Long
  )

  /**
   * The snapshot is ignored, matching snapshotState, which always saves an empty snapshot. Only
   * StartPayment and NoOp are accepted as a first action; any other action, such as CancelPayment,
   * throws.
   */
  override fun initialState(
    input: TmnTransactionInput,
    snapshot: Snapshot?
  ): TmnTransactionState {
    return when (input.action) {
      is Action.StartPayment -> {
        // This transaction id is provisional. The payment starter worker generates its own id and
        // handlePaymentStartSuccessful replaces this one with it.
        TmnTransactionState.WaitingForInitialTmnDataFromLcr(
          PaymentInfo(input.tmnTransactionType, input.brandId, input.amountAuthorized), generateTransactionId()
        )
      }
      is Action.NoOp -> TmnTransactionState.Idle
      else -> throw IllegalStateException("Unsupported initial input action ${input.action}")
    }
  }

  override fun render(
    input: TmnTransactionInput,
    state: TmnTransactionState,
    context: RenderContext<TmnTransactionState, in TmnTransactionOutput>
  ) {
    // Runs on every render so the runtime keeps one teardown worker alive for the whole life of
    // the workflow.
    context.runningWorker(teardownWorker)

    when (state) {
      is TmnTransactionState.Idle -> {
        // A side-effect worker runs once per entry into Idle, so the reader and delayer are reset
        // after every finished or failed payment. They are also reset when the workflow first
        // starts in Idle.
        context.runningWorker(Worker.createSideEffect {
          miryoWorkerDelayer.reset()
          cardReaderHelper.resetCardReader()
        }, "Idle State: Reset Cardreader")
        // No transaction id is passed in Idle, so any audio played here is logged and timed
        // without one.
        context.runAndLogAudioWorker(input.brandId)
      }
      is TmnTransactionState.WaitingForInitialTmnDataFromLcr -> {
        context.runAndLogAudioWorker(input.brandId, state.transactionId)

        // A disconnect here goes straight to Idle without reporting a status to the server,
        // because no server connection id exists yet. The worker is rebuilt when cardReader
        // changes from null to the started reader.
        context.runningWorker(ActiveCardReaderDisconnectedWorker(state.cardReader)) {
          enterStateAndLog(
            TmnTransactionState.Idle, CARDREADER_DISCONNECTED, Failed.CardReaderError()
          )
        }

        // Reader data can arrive before or after the payment starter output.
        // handleReceivedInitialTmnDataFromLcr either forwards it or parks it in storedPacketData.
        // Completion and write-notify events are not expected in this state and throw.
        context.runningWorker(getTmnWorker()) { data ->
          when (data) {
            is TmnEvent.OnTmnDataToTmnEvent -> {
              analytics.addEvent(
                TmnCommunicationEvent(
                  RECEIVED_READER_DATA.value,
                  transactionId = data.transactionId
                )
              )
              handleReceivedInitialTmnDataFromLcr(state, data)
            }
            is TmnEvent.OnCardReaderError -> enterStateAndLog(
              TmnTransactionState.Idle, CARDREADER_ERROR, Failed.CardReaderError()
            )
            else -> throw IllegalStateException(getIllegalStateMessage(state, data))
          }
        }

        // The reader is started inside a deferred Observable, so the start happens when the worker
        // is subscribed rather than while render builds it.
        context.runningWorker(
          getPaymentStarterWorker(
            state.paymentInfo.brandId,
            state.paymentInfo.transactionType,
            state.paymentInfo.amountAuthorized,
            input.miryoData
          )
        ) { output: PaymentStarterOutput ->
          if (state.paymentInfo.transactionType == Miryo) {
            // Called for every Miryo start, whether or not the reader actually started.
            miryoWorkerDelayer.miryoStarted()
          }
          // A null cardReader means startCardReader failed, and the payment ends with
          // CardReaderError.
          if (output.cardReader != null) {
            handlePaymentStartSuccessful(state, output)
          } else enterStateAndLog(
            TmnTransactionState.Idle,
            CARDREADER_START_FAILED,
            Failed.CardReaderError()
          )
        }
      }
      is TmnTransactionState.WaitingForTmnDataFromLcr -> {
        // From here on, the audio logs and timings carry the transaction id and connection id of
        // the current exchange.
        context.runAndLogAudioWorker(input.brandId, state.transactionId, state.connId)

        // After the server has been contacted, a disconnect first reports FAILURE to the server,
        // carrying any write-notify data so the output can still show it.
        context.runningWorker(ActiveCardReaderDisconnectedWorker(state.cardReader)) {
          sendFailureTransactionStatusToServer(
            state.transactionId,
            state.connId,
            Failed.CardReaderError(
              afterWriteNotifyData = state.afterWriteNotifyData
            )
          )
        }

        context.runningWorker(getTmnWorker()) {
          when (it) {
            is TmnEvent.OnTmnDataToTmnEvent -> {
              // The connection id is reused only when the reader's event belongs to the same
              // transaction. For example, state transaction "a1" with an event for "a1" keeps
              // connId, while an event for "b2" sends null, and the server's reply then supplies
              // the new connection id.
              val connId = if (it.transactionId == state.transactionId) state.connId else null
              analytics.addEvent(
                TmnCommunicationEvent(
                  RECEIVED_READER_DATA.value,
                  transactionId = it.transactionId,
                  connectionId = connId
                )
              )
              enterStateAndLog(
                TmnTransactionState.SendingProxyMessageToServer(
                  it.tmnData, it.transactionId, state.cardReader, state.afterWriteNotifyData, connId
                ), RECEIVED_TMN_DATA
              )
            }
            is TmnEvent.OnTmnCompletionEvent -> {
              // Reached when the reader finishes the transaction, whatever the result. The result
              // and timings go to the helper before the status is reported.
              analytics.addEvent(
                TmnCommunicationEvent(
                  RECEIVED_READER_COMPLETION.value,
                  transactionId = state.transactionId,
                  connectionId = state.connId
                )
              )
              cardReaderHelper.onTmnCompletion(
                it.tmnTransactionResult,
                it.paymentTimings
              )
              // The reported status is SUCCESS only for TMN_RESULT_SUCCESS; every other result
              // reports FAILURE. The Completed output still carries the actual result and any
              // write-notify data.
              enterStateAndLog(
                TmnTransactionState.SendingTransactionStatusToServer(
                  status = if (it.tmnTransactionResult.isSuccess()) SUCCESS else FAILURE,
                  tmnTransactionOutput = Completed(
                    tmnTransactionResult = it.tmnTransactionResult, afterWriteNotifyData = state.afterWriteNotifyData
                  ),
                  transactionId = state.transactionId,
                  connId = state.connId
                ), RECEIVED_TMN_COMPLETION
              )
            }
            is TmnEvent.OnTmnWriteNotify -> {
              // Keeps the balance, amount and data from the reader so that later outputs,
              // including failures, can carry them.
              val afterWriteNotifyData =
                AfterWriteNotifyData(it.balanceBefore, it.amount, it.data)
              analytics.addEvent(
                TmnCommunicationEvent(
                  RECEIVED_READER_WRITE_NOTIFY.value,
                  transactionId = state.transactionId,
                  connectionId = state.connId
                )
              )
              // The order is fixed: optional delay, acknowledge the write notify to the reader,
              // optional delay, and only then the state change. Each delay is up to
              // miryoWorkerDelayer.
              miryoWorkerDelayer.maybeDelayBeforeWriteNotify()
              cardReaderHelper.ackTmnWriteNotify()
              miryoWorkerDelayer.maybeDelayAfterWriteNotify()
              // Stays in the same waiting state but now holds the write-notify data. It also emits
              // AfterWriteNotify at once, so the parent learns of the write before the transaction
              // completes.
              enterStateAndLog(
                TmnTransactionState.WaitingForTmnDataFromLcr(
                  state.connId,
                  state.transactionId,
                  state.cardReader,
                  afterWriteNotifyData
                ), RECEIVED_TMN_WRITE_NOTIFY, AfterWriteNotify
              )
            }
            else -> throw IllegalStateException(getIllegalStateMessage(state, it))
          }
        }
      }
      is TmnTransactionState.SendingProxyMessageToServer -> {
        // The proxy message worker is built from this state's packet, so every new
        // SendingProxyMessageToServer state sends its own packet.
        context.runAndLogAudioWorker(input.brandId, state.transactionId, state.connId)

        // Same failure path as in WaitingForTmnDataFromLcr: FAILURE is reported to the server with
        // any write-notify data kept.
        context.runningWorker(ActiveCardReaderDisconnectedWorker(state.cardReader)) {
          sendFailureTransactionStatusToServer(
            state.transactionId,
            state.connId,
            Failed.CardReaderError(state.afterWriteNotifyData)
          )
        }

        context.runningWorker(
          sendProxyMessageToServer(
            state.connId, state.packetData, state.transactionId
          )
        ) {
          // Success passes the server's reply to the reader. Failure ends the payment directly in
          // Idle without a status call.
          when (it) {
            is StandardReceiver.SuccessOrFailure.HandleSuccess -> {
              timings.event(WORKFLOW_ON_SERVER_SUCCESS)
              analytics.addEvent(
                TmnCommunicationEvent(
                  SENT_PACKET_DATA.value,
                  transactionId = state.transactionId,
                  isSuccessful = true,
                  connectionId = state.connId
                )
              )
              handleSuccessSendProxyMessageToServer(it.response, state)
            }
            is StandardReceiver.SuccessOrFailure.ShowFailure -> {
              // Audio is stopped before the failure is logged and the state changes to Idle.
              tmnAudioPlayer.stopAudio()
              timings.event(WORKFLOW_ON_SERVER_FAILED)
              analytics.addEvent(
                TmnCommunicationEvent(
                  SENT_PACKET_DATA.value,
                  transactionId = state.transactionId,
                  isSuccessful = false,
                  connectionId = state.connId
                )
              )
              // The failure output is built by getProxyMessageResponseFailure, which turns the
              // kind of rejection into the error message.
              enterStateAndLog(
                TmnTransactionState.Idle,
                NETWORK_FAILURE,
                getProxyMessageResponseFailure(state.afterWriteNotifyData, it.received)
              )
            }
          }
        }
      }
      is TmnTransactionState.SendingTransactionStatusToServer -> {
        // No disconnect worker runs here, so losing the reader while the status is being sent does
        // not change the outcome.
        context.runAndLogAudioWorker(input.brandId, state.transactionId, state.connId)
        context.runningWorker(
          sendTransactionStatusToServer(
            state.connId, state.status, state.transactionId
          )
        ) {
          // true means the server accepted the status, and the output saved in the state is
          // emitted as-is. false replaces it with a NetworkError.
          if (it) {
            enterStateAndLog(
              TmnTransactionState.Idle, NETWORK_SUCCESS, state.tmnTransactionOutput
            )
          } else {
            handleNetworkErrorTransactionStatusToServer(state)
          }
        }
      }
    }
  }

  /**
   * Compared with the previous props. An unchanged input or NoOp keeps the current state, so
   * re-rendering with the same StartPayment does not restart a payment.
   */
  override fun onPropsChanged(
    old: TmnTransactionInput,
    new: TmnTransactionInput,
    state: TmnTransactionState
  ) = when {
    old == new -> state
    new.action is Action.NoOp -> state
    new.action is Action.StartPayment -> {
      // A new payment can start only from Idle; starting one while a payment is in progress
      // throws.
      if (state != TmnTransactionState.Idle) {
        throw IllegalStateException("Illegal state: $state - Unable to start a payment in any state other than Idle.")
      }
      // The reader is reset before the new state is returned, so a new start does not inherit
      // reader state from the previous payment.
      cardReaderHelper.resetCardReader()
      TmnTransactionState.WaitingForInitialTmnDataFromLcr(
        PaymentInfo(new.tmnTransactionType, new.brandId, new.amountAuthorized), generateTransactionId()
      )
    }
    // Cancelling from any state goes straight to Idle, without a status call and without an
    // output.
    new.action is Action.CancelPayment -> TmnTransactionState.Idle
    else -> throw IllegalStateException("Unsupported action onPropsChanged ${new.action}")
  }

  /**
   * State is never saved, so a restored workflow starts again from initialState.
   */
  override fun snapshotState(state: TmnTransactionState) = Snapshot.EMPTY

  private fun TmnTransactionResult.isSuccess() = this == TMN_RESULT_SUCCESS

  /**
   * Generated equals compares miryoData by reference, as Kotlin does for arrays in data classes.
   */
  data class AfterWriteNotifyData(
    val beforeBalance: Int, val amount: Int, val miryoData: ByteArray
  )

  /**
   * A null cardReader means the start failed. transactionId is the id the reader was started with.
   */
  data class PaymentStarterOutput(val cardReader: CardReader?, val transactionId: String)

  /**
   * Emits an event when [currentCardReader] disconnects.
   */
  inner class ActiveCardReaderDisconnectedWorker(private val currentCardReader: CardReader?) :
    PublisherWorker<TmnEvent>() {

    /**
     * Keys the worker by reader, so the runtime keeps the same subscription while the reader is
     * unchanged. It restarts the subscription when the reader changes, for example from null to a
     * started reader.
     */
    override fun doesSameWorkAs(otherWorker: Worker<*>): Boolean =
      otherWorker is ActiveCardReaderDisconnectedWorker && currentCardReader == otherWorker.currentCardReader

    /**
     * Each disconnect event goes to disconnectedConsumer before it is emitted. Events are buffered
     * as the Observable is turned into a Publisher.
     */
    override fun runPublisher(): Publisher<out TmnEvent> =
      cardReaderHelper.activeCardReaderDisconnectedEvents(currentCardReader)
        .doOnNext(disconnectedConsumer(this))
        .toFlowable(BackpressureStrategy.BUFFER)
  }

  /**
   * If reader data arrived before the start finished, the parked packet is sent at once with the
   * starter's transaction id. Otherwise the state keeps waiting, now with the reader set. The !!
   * holds because the caller checks cardReader for null first.
   */
  private fun handlePaymentStartSuccessful(
    state: TmnTransactionState.WaitingForInitialTmnDataFromLcr, output: PaymentStarterOutput
  ) = if (state.storedPacketData != null) {
    enterStateAndLog(
      TmnTransactionState.SendingProxyMessageToServer(
        packetData = state.storedPacketData,
        transactionId = output.transactionId,
        cardReader = output.cardReader!!
      ), RECEIVED_TMN_DATA
    )
  } else enterStateAndLog(
    TmnTransactionState.WaitingForInitialTmnDataFromLcr(
      state.paymentInfo,
      output.transactionId,
      output.cardReader
    ), CARDREADER_START_SUCCESS
  )

  /**
   * The write-notify data survives only when the saved output is a Failed that already carries it.
   * A Completed output, or a Failed without the data, becomes a NetworkError with null
   * afterWriteNotifyData.
   */
  private fun handleNetworkErrorTransactionStatusToServer(state: TmnTransactionState.SendingTransactionStatusToServer): WorkflowAction<TmnTransactionState, TmnTransactionOutput> {
    return if (state.tmnTransactionOutput is Failed && state.tmnTransactionOutput.afterWriteNotifyData != null) {
      enterState(
        TmnTransactionState.Idle, Failed.NetworkError(
          errorMessage = "Error setting transaction status to failure after write notify",
          afterWriteNotifyData = state.tmnTransactionOutput.afterWriteNotifyData
        )
      )
    } else {
      enterState(
        TmnTransactionState.Idle, Failed.NetworkError(
          afterWriteNotifyData = null,
          errorMessage = "Error setting transaction status"
        )
      )
    }
  }

  /**
   * sendTransactionStatusToServer()
   *
   * Emits true when the server accepted the status and false otherwise; `successOrFailure()`
   * also covers HTTP errors of the request.
   */
  private fun sendTransactionStatusToServer(
    connId: String?, status: Status, transactionId: String
  ): Worker<Boolean> {
    // Deferred so the request is built and sent on subscription. The server result is reduced to a
    // Boolean: HandleSuccess gives true and ShowFailure gives false.
    return Single.defer {
      val transactionStatusRequest = SetTransactionStatusRequest.Builder()
        .connection_id(connId)
        .status(status)
        .transaction_id(transactionId)
        .build()

      Timber.d("TMN Sending transaction status to server transId: $transactionId connId: $connId status: $status")
      felicaService.setTransactionStatus(transactionStatusRequest, transactionId, enableFelicaCertEnv)
        .successOrFailure()
        .map {
          when (it) {
            is StandardReceiver.SuccessOrFailure.HandleSuccess -> true
            is StandardReceiver.SuccessOrFailure.ShowFailure -> false
          }
        }
    }.asWorker()
  }

  /**
   * sendProxyMessageToServer()
   *
   * Sends the TMN data to the server and emits the server's success or failure.
   */
  private fun sendProxyMessageToServer(
    connId: String?, tmnData: ByteArray, transactionId: String
  ): Worker<StandardReceiver.SuccessOrFailure<ProxyMessageResponse>> {
    // Deferred so the call is made only when the worker is subscribed, once per
    // SendingProxyMessageToServer state.
    return Single.defer(proxyMessageCallable(this, tmnData, connId, transactionId)).asWorker()
  }

  /**
   * Chooses the error message. A Rejected response with an error uses that error's text. A
   * Rejected response with null packet_data uses "Null packet data response", and any other
   * Rejected response uses "Rejected server call". Every other response kind gives "Network
   * failure". The write-notify data is kept in every case.
   */
  private fun getProxyMessageResponseFailure(
    data: AfterWriteNotifyData?, response: ReceivedResponse<ProxyMessageResponse>
  ) = if (response is Rejected) {
    when {
      response.response.error != null -> {
        val error = response.response.error.toString()
        Timber.d("TMN: sendProxyMessageToServer failure non-null error - $error")
        Failed.NetworkError(afterWriteNotifyData = data, errorMessage = error)
      }
      response.response.packet_data == null -> {
        Timber.d("TMN: sendProxyMessageToServer failure null packet data")
        Failed.NetworkError(
          afterWriteNotifyData = data, errorMessage = "Null packet data response"
        )
      }
      else -> {
        Timber.d("TMN: sendProxyMessageToServer failure unknown")
        Failed.NetworkError(afterWriteNotifyData = data, errorMessage = "Rejected server call")
      }
    }
  } else {
    Timber.d("TMN: sendProxyMessageToServer failure unknown - Network failure")
    Failed.NetworkError(afterWriteNotifyData = data, errorMessage = "Network failure")
  }


  /**
   * Merges the TMN data, completion and write notify events of the reader.
   */
  private fun getTmnWorker(): Worker<TmnEvent> =
    Observable.mergeArray(
      tmnObservablesHelper.onTmnDataToTmnObservable,
      tmnObservablesHelper.onTmnCompletionObservable,
      tmnObservablesHelper.onTmnWriteNotifyObservable
    ).toFlowable(BackpressureStrategy.BUFFER).asFlow().asWorker()

  /**
   * Subscribing makes a new transaction id, starts the timings, logs the start and starts the
   * reader, in that order. It then emits a single PaymentStarterOutput. BLE timing parameters are
   * recorded only when the reader and its rate information are present.
   */
  private fun getPaymentStarterWorker(
    brandId: CrsTmnBrandId,
    transactionType: TmnTransactionType,
    amountAuthorized: Long,
    miryoData: ByteArray?
  ): Worker<PaymentStarterOutput> = Observable.defer {
    val transactionId = generateTransactionId()
    timings.start()

    timings.event(WORKFLOW_STARTING_PAYMENT_ON_READER)
    analytics.addEvent(
      TmnCommunicationEvent(
        STARTING_PAYMENT_ON_READER.value, transactionId = transactionId
      )
    )
    val cardReader =
      cardReaderHelper.startCardReader(brandId, transactionType, transactionId, amountAuthorized, miryoData)
    cardReader?.cardReaderInfo?.bleRate?.let {
      timings.params(
        it.connectionIntervalMillis, it.mtuSize
      )
    }
    Observable.just(PaymentStarterOutput(cardReader, transactionId))
  }.toFlowable(BackpressureStrategy.BUFFER).asFlow().asWorker()

  /**
   * Used for reader-side failures after the server has been contacted. It reports FAILURE first
   * and emits tmnResult only after the status call succeeds.
   */
  private fun sendFailureTransactionStatusToServer(
    transactionId: String, connId: String?, tmnResult: TmnTransactionOutput
  ): WorkflowAction<TmnTransactionState, TmnTransactionOutput> {
    Timber.d("TMN: Something went wrong. Entering terminal state.")
    return enterStateAndLog(
      TmnTransactionState.SendingTransactionStatusToServer(
        status = FAILURE,
        tmnTransactionOutput = tmnResult,
        transactionId = transactionId,
        connId = connId
      ), NETWORK_FAILURE
    )
  }

  /**
   * A random UUID with its four dashes removed, so the id is always 32 hex characters.
   */
  private fun generateTransactionId(): String {
    return UUID.randomUUID().toString().replace("-", "")
  }

  private fun getIllegalStateMessage(
    state: TmnTransactionState, it: TmnEvent
  ) = "Received unsupported event: $it in state: $state"

  /**
   * With a known reader, the data is sent to the server at once. Without one, the data is parked
   * and the original transaction id is kept; handlePaymentStartSuccessful sends it later.
   */
  private fun handleReceivedInitialTmnDataFromLcr(
    state: TmnTransactionState.WaitingForInitialTmnDataFromLcr, data: TmnEvent.OnTmnDataToTmnEvent
  ) = if (state.cardReader != null) {
    enterStateAndLog(
      TmnTransactionState.SendingProxyMessageToServer(
        data.tmnData, data.transactionId, state.cardReader
      ), RECEIVED_TMN_DATA
    )
  } else enterStateAndLog(
    TmnTransactionState.WaitingForInitialTmnDataFromLcr(
      state.paymentInfo, state.transactionId, storedPacketData = data.tmnData
    ), RECEIVED_TMN_DATA
  )

  private fun handleSuccessSendProxyMessageToServer(
    response: ProxyMessageResponse, state: TmnTransactionState.SendingProxyMessageToServer
  ): WorkflowAction<TmnTransactionState, TmnTransactionOutput> {
    // The server reply's packet data is passed to the reader unchanged.
    val encrypted = response.packet_data.toByteArray()
    Timber.d("TMN: Sending server response to LCR\n encrypted bytes: ${ByteString.of(*encrypted).hex()}")
    analytics.addEvent(
      TmnCommunicationEvent(
        SENDING_READER_DATA.value,
        transactionId = state.transactionId,
        connectionId = state.connId
      )
    )
    // If the reader does not accept the data, FAILURE is reported to the server. If it does, the
    // state waits for the reader's next event.
    return if (!cardReaderHelper.sendTmnDataToCardReader(encrypted)) {
      sendFailureTransactionStatusToServer(
        state.transactionId, state.connId, Failed.CardReaderError(state.afterWriteNotifyData)
      )
    } else {
      // The response's connection_id replaces the state's connId, so the next packet or status
      // call uses the server's latest connection.
      enterStateAndLog(
        TmnTransactionState.WaitingForTmnDataFromLcr(
          response.connection_id,
          state.transactionId,
          state.cardReader,
          state.afterWriteNotifyData
        ), NETWORK_SUCCESS
      )
    }
  }

  /**
   * Enters [state] with the optional [output], logging the transition and reporting it
   * to analytics.
   */
  private fun enterStateAndLog(
    state: TmnTransactionState,
    value: TmnEventValue,
    output: TmnTransactionOutput? = null
  ): WorkflowAction<TmnTransactionState, TmnTransactionOutput> {
    // For example, entering Idle with NETWORK_FAILURE logs "TMN Transaction Workflow State
    // Transition: Idle Reason: NETWORK_FAILURE", and the same text is queued for analytics.
    val message = "TMN Transaction Workflow State Transition: ${state::class.java.simpleName} Reason: ${value.name}"
    Timber.i(message)
    analytics.addEvent(TmnStateTransitionEvent(message))
    return enterState(
      state, output
    )
  }

  /**
   * audioWorker()
   *
   * Initializes the [TmnAudioPlayer] on subscribe, plays every requested audio message
   * and shuts the player down on dispose.
   */
  private fun audioWorker(brandId: CrsTmnBrandId): Worker<TmnEvent.OnTmnAudioRequestEvent> =
    tmnObservablesHelper.audioRequestObservable.doOnSubscribe { tmnAudioPlayer.initialize(brandId) }
      .doOnNext { tmnAudioPlayer.playTmnAudioMessage(it.audioRequest) }
      .doOnDispose { tmnAudioPlayer.shutDown() }
      .toFlowable(BackpressureStrategy.BUFFER).asFlow().asWorker()


  /**
   * [runAndLogAudioWorker]
   *
   * Runs the [audioWorker] and logs every played audio message as a [TmnCommunicationEvent].
   */
  private fun RenderContext<TmnTransactionState, in TmnTransactionOutput>.runAndLogAudioWorker(
    id: CrsTmnBrandId,
    transactionId: String = "",
    connectionId: String? = null
  ) {
    // Each played message also marks the timings complete for this transaction id. The handler
    // returns noAction, so audio never changes state or emits output.
    runningWorker(audioWorker(id)) {
      Timber.d("TMN: playing audio ${it.audioRequest}")
      timings.complete(transactionId)
      analytics.addEvent(
        TmnCommunicationEvent(
          PLAYED_AUDIO_MESSAGE.value,
          transactionId = transactionId,
          connectionId = connectionId,
          audioMessage = it.audioRequest.name
        )
      )
      WorkflowAction.noAction()
    }
  }
}
