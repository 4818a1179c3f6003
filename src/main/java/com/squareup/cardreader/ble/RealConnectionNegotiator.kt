/*
 * Runs the reader's whole GATT setup as one suspend call and returns the comms version with the
 * MTU and data notification channels that the caller reads from. Each step suspends on the
 * Connection until the reader answers, so the order of the body is the order the reader sees. The
 * serial number and the connection interval go out through events as soon as they are read. A
 * failed check throws ConnectionError, and running past the time limit cancels the block with
 * withTimeout's cancellation exception.
 */
package com.squareup.cardreader.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.squareup.blecoroutines.Connection
import com.squareup.blecoroutines.asUint16
import com.squareup.blecoroutines.asUint8
import com.squareup.blecoroutines.createBond
import com.squareup.blecoroutines.withValue
import com.squareup.cardreader.ble.Error.BONDING_FAILED
import com.squareup.cardreader.ble.Error.SERVICE_VERSION_INCOMPATIBLE
import com.squareup.cardreader.ble.R12Gatt.BondStatus
import com.squareup.cardreader.ble.R12Gatt.ConnectionControlCommands
import kotlinx.coroutines.withTimeout

/**
 * Sets up a reader's connection in the legacy state machine's order: services, service version,
 * serial number, bond, the three control commands, connection interval, comms version, then the
 * MTU and data notifications.
 */
internal class RealConnectionNegotiator : ConnectionNegotiator {
  /**
   * One connectionTimeoutMs budget covers every step together, including bonding, whose own wait
   * is given the same limit; whichever step overruns it cancels the rest.
   */
  override suspend fun negotiateConnection(
    device: BluetoothDevice,
    events: RealConnectionEvents,
    connection: Connection,
    context: Context,
    timeouts: Timeouts
  ): NegotiatedConnection = withTimeout(timeouts.connectionTimeoutMs) {
    connection.discoverServices()

    val serviceVersion =
      connection.readLcrCharacteristic(R12Gatt.UUID_CHARACTERISTIC_SERVICE_VERSION).asUint8()
    // Any version other than COMPATIBLE_SERVICE_VERSION stops the negotiation before the reader is
    // bonded or sent any command.
    if (serviceVersion != COMPATIBLE_SERVICE_VERSION) throw ConnectionError(SERVICE_VERSION_INCOMPATIBLE)

    // The serial number comes from the device information service, not the LCR service; when
    // getStringValue returns null nothing is published and setup goes on.
    connection.readCharacteristic(
        R12Gatt.UUID_DEVICE_INFORMATION_SERVICE, R12Gatt.UUID_CHARACTERISTIC_SERIAL_NUMBER
    ).getStringValue(0)?.let { events.publishDeviceInfo(DeviceInfo.Serial(it)) }

    val bondStatus = readBondStatus(connection)
    // A failed bond status throws, with its ordinal as the error detail. When the reader says it
    // is bonded to this peer, a bond is created only if Android does not already hold one; any
    // other status always creates a bond.
    when (bondStatus) {
      BondStatus.BONDING_FAILED -> throw ConnectionError(BONDING_FAILED, bondStatus.ordinal)
      BondStatus.BONDED_TO_CONNECTED_PEER ->
        if (device.bondState != BluetoothDevice.BOND_BONDED) device.createBond(timeouts.connectionTimeoutMs, context)
      else -> device.createBond(timeouts.connectionTimeoutMs, context)
    }

    val control = connection.findCharacteristic(
        R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_CONNECTION_CONTROL
    )
    // The three commands are written one at a time, each waiting for its write to finish, in this
    // fixed order.
    for (command in listOf(
        ConnectionControlCommands.EXCHANGE_MTU, ConnectionControlCommands.UPDATE_CONN_PARAMS,
        ConnectionControlCommands.RESET_TRANSPORT
    )) {
      connection.writeCharacteristic(control.withValue(command.value()))
    }

    events.publishConnectionInterval(
        connection.readLcrCharacteristic(R12Gatt.UUID_CHARACTERISTIC_READ_CONN_INTERVAL).asUint16()
    )
    // The raw bytes are kept unparsed and handed back in the NegotiatedConnection.
    val commsVersion = connection.readLcrCharacteristic(R12Gatt.UUID_CHARACTERISTIC_COMMS_VERSION).value

    // Notifications are enabled last, through the client characteristic configuration descriptor,
    // MTU before data.
    val mtuChannel = connection.subscribeToCharacteristic(
        R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_READ_MTU,
        R12Gatt.UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR
    )
    val dataChannel = connection.subscribeToCharacteristic(
        R12Gatt.UUID_LCR_SERVICE, R12Gatt.UUID_CHARACTERISTIC_READ_DATA,
        R12Gatt.UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR
    )
    NegotiatedConnection(commsVersion, mtuChannel, dataChannel)
  }
}
