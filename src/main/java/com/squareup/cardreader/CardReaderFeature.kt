/*
 * Callbacks for reader readiness, errors, comms version results and arrival of RPC callbacks.
 */
package com.squareup.cardreader

interface CardReaderFeature {
  fun onReaderReady(readerType: Int)
  fun onReaderError()
  fun reportError(endPoint: Int, message: String)
  fun onCommsVersionAcquired(
    resultValue: Int,
    transportVersion: Int,
    appVersion: Int,
    endpointVersion: Int
  )

  fun onRpcCallbackRecvd()
}
