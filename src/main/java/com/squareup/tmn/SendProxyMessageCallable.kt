/*
 * Builds one FeliCa proxy request from the reader's encrypted bytes and returns a Single that
 * sends it through the workflow's felicaService, with backoff retries. The request, the
 * WORKFLOW_SEND_TO_SERVER timing event and the Miryo delay hook are all produced once, when call()
 * runs. Logging and the SENDING_PACKET_DATA analytics event sit in doOnSubscribe, so they repeat
 * for every subscription, while the same request object is reused each time. Network failures
 * surface through successOrFailure as values, not as errors.
 */
package com.squareup.tmn

import com.squareup.protos.client.felica.ProxyMessageRequest
import com.squareup.protos.client.felica.ProxyMessageResponse
import com.squareup.receiving.StandardReceiver
import com.squareup.receiving.retryExponentialBackoff
import com.squareup.tmn.logging.TmnEvents.TmnCommunicationEvent
import com.squareup.tmn.logging.TmnEvents.TmnEventValue.SENDING_PACKET_DATA

import io.reactivex.Single

import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import shadow.okio.ByteString
import shadow.timber.log.Timber

internal class SendProxyMessageCallable(
  private val workflow: RealTmnTransactionWorkflow,
  private val tmnData: ByteArray,
  private val connId: String?,
  private val transactionId: String
) : Callable<Single<StandardReceiver.SuccessOrFailure<ProxyMessageResponse>>> {
  override fun call(): Single<StandardReceiver.SuccessOrFailure<ProxyMessageResponse>> {
    // Copies the byte array into an immutable ByteString; later changes to tmnData do not affect
    // the request.
    val tmnDataByteString = ByteString.of(*tmnData)
    // connId may be null and is passed through as-is.
    val proxyMessageRequest = ProxyMessageRequest.Builder()
        .connection_id(connId)
        .transaction_id(transactionId)
        .packet_data(tmnDataByteString)
        .build()
    // Recorded when call() runs, not when the Single is subscribed.
    workflow.timings.event(What.WORKFLOW_SEND_TO_SERVER)

    // Incremented on every subscription, so the first attempt is logged with 0.
    var retryCount = -1L
    // Runs once per call(), before any subscription, so it does not repeat on retries.
    workflow.miryoWorkerDelayer.maybeDelayAfterFirstRoundTripAfterMiryo()
    // enableFelicaCertEnv from the workflow is passed with every request.
    return workflow.felicaService.proxyMessage(
        proxyMessageRequest,
        transactionId,
        workflow.enableFelicaCertEnv
    )
        .successOrFailure()
        .doOnSubscribe {
          // A null connId is logged as the text "null".
          Timber.d("TMN: sendProxyMessageToServer retryCount: $retryCount starting transId: $transactionId connId: $connId" +
              "\nencrypted bytes: ${tmnDataByteString.hex()}")
          // With retryCount starting at -1, the first subscription reports 0, the second 1, and so
          // on.
          workflow.analytics.addEvent(
              TmnCommunicationEvent(
                  SENDING_PACKET_DATA.value,
                  transactionId,
                  connectionId = connId,
                  retryCount = ++retryCount
              )
          )
        }
        .retryExponentialBackoff(
            1, 1, TimeUnit.SECONDS,
            workflow.mainScheduler
        )
  }
}
