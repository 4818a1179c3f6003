package com.squareup.cardreader.ble

import com.squareup.blecoroutines.Connection
import kotlinx.coroutines.channels.Channel

/** Runs a negotiated connection until it is lost. */
interface ConnectionManager {
  suspend fun manageConnection(
    connection: Connection,
    negotiatedConnection: NegotiatedConnection,
    events: RealConnectionEvents,
    sendMessageChannel: Channel<SendMessage>,
    executionEnv: Timeouts
  )
}
