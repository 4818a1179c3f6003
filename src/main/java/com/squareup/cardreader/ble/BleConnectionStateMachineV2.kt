/*
 * Drives one BLE card reader connection with coroutines behind the StateMachineV2 API. Writes,
 * reads and bond requests from callers are queued on an unbounded channel. connect launches
 * connectBlocking, which connects GATT, runs the negotiator, and then hands that channel to the
 * connection manager. When the connection ends or fails with a caught error, connectBlocking
 * disconnects and publishes a Disconnected state on events. A background RSSI poll runs for the
 * whole attempt.
 */
package com.squareup.cardreader.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.squareup.blecoroutines.BleError
import com.squareup.blecoroutines.Connectable
import com.squareup.blecoroutines.Connection
import com.squareup.blecoroutines.Event
import com.squareup.cardreader.ble.R12Gatt.UUID_LCR_SERVICE
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.rx2.rxSingle
import shadow.timber.log.Timber

internal suspend fun Connection.readLcrCharacteristic(uuid: UUID): BluetoothGattCharacteristic =
  readCharacteristic(UUID_LCR_SERVICE, uuid)

class BleConnectionStateMachineV2(
  private val context: Context,
  private val device: BluetoothDevice,
  override val events: RealConnectionEvents,
  private val autoConnect: Boolean,
  private val backgroundDispatcher: CoroutineDispatcher,
  private val connectable: Connectable,
  private val executionEnv: Timeouts = Timeouts(),
  private val negotiator: ConnectionNegotiator = RealConnectionNegotiator(),
  private val connectionManager: ConnectionManager = RealConnectionManager()
) : StateMachineV2 {
  // Unlimited capacity means the non-suspending offer calls below are not refused for lack of
  // room. Messages wait here until connectBlocking passes the channel to connectionManager.
  private val sendChannel: Channel<SendMessage> = Channel(capacity = Channel.UNLIMITED)
  private val scope = CoroutineScope(backgroundDispatcher)

  init {
    events.publishLoggingState(R12State.CREATED)
  }

  override fun writeData(data: ByteArray) {
    sendChannel.offer(SendMessage.WriteData(data))
  }

  override fun readAckVector(): Single<Int> {
    val ackVector = CompletableDeferred<Int>()
    sendChannel.offer(SendMessage.ReadAckVector(ackVector))
    // The request is queued now, at call time, not on subscription. The Single emits once whoever
    // handles the queued message completes the deferred.
    return rxSingle(backgroundDispatcher) { ackVector.await() }
  }

  override fun readMtu(): Single<Int> {
    val mtuDeferred = CompletableDeferred<Int>()
    sendChannel.offer(SendMessage.ReadMtu(mtuDeferred))
    return rxSingle(backgroundDispatcher) { mtuDeferred.await() }
  }

  override fun forgetBond() {
    sendChannel.offer(SendMessage.ForgetBond())
  }

  override fun connect() {
    // Returns at once; the outcome is visible only through events.
    scope.launch { connectBlocking() }
  }

  override fun disconnect() {
    scope.launch {
      connectable.disconnectWithTimeout(executionEnv.disconnectionTimeoutMs)
    }
  }

  // Runs in scope rather than in the caller's coroutine, and its Deferred is never awaited. It
  // queues a single ReadConnInterval request rssiPeriodMs after the connection is ready.
  private suspend fun readConnectionIntervalAfterDelay() = scope.async {
    try {
      delay(executionEnv.rssiPeriodMs)
      sendChannel.send(SendMessage.ReadConnInterval())
    } catch (e: CancellationException) {
      // Pass on swallowing exception
    }
  }

  // Polls RSSI every rssiPeriodMs until cancelled. A read slower than defaultTimeoutMs throws
  // TimeoutCancellationException, a CancellationException, which is swallowed, so the loop retries
  // at once without the delay. After rssiJob is cancelled, isActive turns false and the loop ends.
  private suspend fun readRssiUntilCancelled() = scope.async {
    while (isActive) {
      try {
        val rssi = withTimeout(executionEnv.defaultTimeoutMs) {
          connectable.readRssi()
        }
        rssi?.also {
          events.publishRssi(it)
        }
        delay(executionEnv.rssiPeriodMs)
      } catch (e: CancellationException) {
        // Pass on swallowing exception
      }
    }
  }

  @VisibleForTesting
  internal suspend fun connectBlocking() {
    val rssiJob = readRssiUntilCancelled()

    var bleError: BleError? = null
    var connectionError: ConnectionError? = null
    var devSupportedCommands: Int? = null
    // Set only after negotiation succeeds, so a failure while connecting GATT or negotiating is
    // reported as errorBeforeConnection.
    var gattConnected = false

    try {
      events.publishState(ConnectionState.Connecting(autoConnect))
      // connect to gatt
      val connection = establishConnection()

      val negotiationData = negotiator
          .negotiateConnection(device, events, connection, context, executionEnv)

      events.publishState(ConnectionState.Connected(negotiationData.commsVersion))
      events.publishLoggingState(R12State.READY)
      gattConnected = true

      readConnectionIntervalAfterDelay()

      connectionManager
          .manageConnection(connection, negotiationData, events, sendChannel, executionEnv)
    } catch (e: BleError) {
      Timber.i(e)
      bleError = e
    } catch (e: ConnectionError) {
      Timber.i(e)
      connectionError = e
    } catch (e: CancellationException) {
      Timber.i(e)
      bleError = BleError(Event.TIMEOUT)
    }
    // Captured before WAITING_FOR_DISCONNECTION overwrites it, so Disconnected reports the state
    // in which the connection ended.
    val lastLoggingState = events.lastLoggingState

    try {
      events.publishLoggingState(R12State.WAITING_FOR_DISCONNECTION)
      devSupportedCommands =
          connectable.disconnectWithTimeout(executionEnv.disconnectionTimeoutMs)
    } catch (e: CancellationException) {
      Timber.i("Timed out waiting for disconnection")
    }

    rssiJob.cancel()
    events.publishLoggingState(R12State.DISCONNECTED)
    events.publishState(
        ConnectionState.Disconnected(
            errorBeforeConnection = !gattConnected,
            bleError = bleError,
            connectionError = connectionError,
            disconnectStatus = devSupportedCommands,
            loggingStateAtDisconnection = lastLoggingState
        )
    )
  }

  private suspend fun establishConnection(): Connection {
    Timber.d("connectGatt autoConnect = $autoConnect")
    events.publishLoggingState(R12State.WAITING_FOR_CONNECTION_TO_READER)
    // With autoConnect the GATT connect has no time limit; otherwise it fails after
    // connectionTimeoutMs.
    return if (autoConnect) {
      connectable.connectGatt(context, autoConnect)
    } else {
      withTimeout(executionEnv.connectionTimeoutMs) {
        connectable.connectGatt(context, autoConnect)
      }
    }
  }
}
