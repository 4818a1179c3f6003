package com.squareup.tmn

import com.squareup.dipper.events.TmnEvent
import com.squareup.protos.client.felica.ProxyMessageResponse
import com.squareup.receiving.StandardReceiver
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable
import shadow.timber.log.Timber

/** Sends [tmnData] of transaction [transactionId] to the TMN server each time it is called. */
internal fun proxyMessageCallable(
  workflow: RealTmnTransactionWorkflow,
  tmnData: ByteArray,
  connId: String?,
  transactionId: String
): Callable<Single<StandardReceiver.SuccessOrFailure<ProxyMessageResponse>>> =
  SendProxyMessageCallable(workflow, tmnData, connId, transactionId)

/** Logs that the reader [worker] watches went away. */
internal fun disconnectedConsumer(
  worker: RealTmnTransactionWorkflow.ActiveCardReaderDisconnectedWorker
): Consumer<TmnEvent> = Consumer { event -> Timber.d("TMN: %s from %s", event, worker) }
