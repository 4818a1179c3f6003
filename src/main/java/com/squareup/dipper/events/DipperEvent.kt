package com.squareup.dipper.events

import com.squareup.cardreader.ble.ConnectionState

/**
 * Event emitted by Dipper about a [BleDevice].
 */
sealed class DipperEvent {
  /**
   * Core device being referred by an event.
   */
  abstract val device: BleDevice

  /**
   * The [device] is already connected.
   */
  data class BleAlreadyConnected(override val device: BleDevice) : DipperEvent()

  /**
   * Dipper has established a connection with the [device].
   */
  data class BleConnectionSuccess(override val device: BleDevice) : DipperEvent()

  /**
   * Dipper has failed to connect with the [device].
   *
   * @property errorType [BleErrorType] resulting in this failure.
   * @property attemptNumber number of the connection attempt that failed.
   * @property isTerminal whether this failure is terminal.
   * @property disconnectionEvent [ConnectionState.Disconnected] event if this failure
   *   is a result of a disconnection.
   */
  data class BleConnectionFailure(
    override val device: BleDevice,
    val errorType: BleErrorType,
    val attemptNumber: Int,
    val isTerminal: Boolean,
    val disconnectionEvent: ConnectionState.Disconnected? = null
  ) : DipperEvent()

  /**
   * A payment has been approved for the [device].
   *
   * @property cardReaderId id of the card reader.
   */
  data class PaymentApproved(
    override val device: BleDevice,
    val cardReaderId: Int
  ) : DipperEvent()

  /**
   * Dipper received RSSI [rssi] from [device].
   */
  data class RssiReceived(
    override val device: BleDevice,
    val rssi: Int
  ) : DipperEvent()
}
