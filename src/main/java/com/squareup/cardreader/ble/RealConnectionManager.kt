/*
 * Runs the loop for one connected reader. It takes incoming MTU and data notifications from the
 * negotiated connection, and outgoing requests from the send channel, in one coroutine until the
 * connection reports disconnection. Notifications are forwarded to events. Requests become GATT
 * reads or writes, each bounded by the default timeout. Read results are either completed into the
 * message's result or published as events.
 */
package com.squareup.cardreader.ble

import com.squareup.blecoroutines.Connection
import com.squareup.blecoroutines.asUint16
import com.squareup.blecoroutines.asUint8
import com.squareup.blecoroutines.withValue
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.selects.whileSelect

internal class RealConnectionManager : ConnectionManager {
  override suspend fun manageConnection(
    connection: Connection,
    negotiatedConnection: NegotiatedConnection,
    events: RealConnectionEvents,
    sendMessageChannel: Channel<SendMessage>,
    executionEnv: Timeouts
  ) {
    // Both characteristics are looked up once, before the loop, and reused by every write.
    val dataWriteCharacteristic =
      connection.findCharacteristic(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_WRITE_DATA)
    val controlCharacteristic =
      connection.findCharacteristic(R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_CONNECTION_CONTROL)
    // Keeps selecting until the connection is lost.
    whileSelect {
      // This is the only clause that returns false, so disconnection is the only way the loop ends
      // normally.
      connection.onDisconnection.onAwait { false }
      negotiatedConnection.mtuChannel.onReceive { events.publishMtu(it.asUint8()); return@onReceive true }
      negotiatedConnection.dataChannel.onReceive { events.publishData(it.value); return@onReceive true }
      // Each request runs inside its select clause, so notifications queue until the current GATT
      // operation finishes.
      sendMessageChannel.onReceive { msg ->
        when (msg) {
          is SendMessage.WriteData -> {
            // If the write exceeds defaultTimeoutMs, withTimeout throws
            // TimeoutCancellationException, which leaves whileSelect and ends manageConnection.
            withTimeout(executionEnv.defaultTimeoutMs) {
              connection.writeCharacteristic(dataWriteCharacteristic.withValue(msg.data))
            }
          }
          is SendMessage.ReadMtu -> msg.result.complete(
            withTimeout(executionEnv.defaultTimeoutMs) {
              connection.readLcrCharacteristic(R12Gatt.UUID_CHARACTERISTIC_READ_MTU).asUint8()
            }
          )
          is SendMessage.ReadAckVector -> msg.result.complete(
            withTimeout(executionEnv.defaultTimeoutMs) {
              connection.readLcrCharacteristic(R12Gatt.UUID_CHARACTERISTIC_READ_ACK_VECTOR).asUint16()
            }
          )
          is SendMessage.ReadConnInterval -> {
            val interval = withTimeout(executionEnv.defaultTimeoutMs) {
              connection.readLcrCharacteristic(R12Gatt.UUID_CHARACTERISTIC_READ_CONN_INTERVAL).asUint16()
            }
            // Unlike the MTU and ack-vector reads, the interval is published to events rather than
            // returned through the message.
            events.publishConnectionInterval(interval)
          }
          is SendMessage.ForgetBond ->
            withTimeout(executionEnv.defaultTimeoutMs) {
              connection.writeCharacteristic(
                controlCharacteristic.withValue(R12Gatt.ConnectionControlCommands.FORGET_BOND.value())
              )
            }
        }
        return@onReceive true
      }
    }
  }
}
