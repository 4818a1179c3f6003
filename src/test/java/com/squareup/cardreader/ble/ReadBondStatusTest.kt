/*
 * Runs readBondStatus against a stub BLE connection that serves one bond status byte. A known byte
 * maps to its status, and an unknown one fails with the raw value. The stub also asserts which
 * service and characteristic are read.
 */
package com.squareup.cardreader.ble

import android.bluetooth.BluetoothGattCharacteristic
import com.squareup.blecoroutines.Connection
import com.squareup.cardreader.ble.R12Gatt.BondStatus
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reader's bond status byte, as the V2 negotiation reads it from the LCR service. */
@RunWith(RobolectricTestRunner::class)
class ReadBondStatusTest {
  /**
   * A fake Connection that answers only reads of the bond status characteristic.
   */
  private class OneValueConnection(private val bondByte: Int) : Connection {
    /**
     * Never completed, so no disconnect is ever reported.
     */
    override val onDisconnection = CompletableDeferred<Int>()
    /**
     * Throws, so any lookup of a characteristic fails the test.
     */
    override fun findCharacteristic(service: UUID, characteristic: UUID) = throw AssertionError()
    override suspend fun writeCharacteristic(characteristic: BluetoothGattCharacteristic) = Unit
    override suspend fun discoverServices() = Unit
    override suspend fun readCharacteristic(serviceUuid: UUID, uuid: UUID): BluetoothGattCharacteristic {
      assertEquals(R12Gatt.UUID_LCR_SERVICE, serviceUuid)
      assertEquals(R12Gatt.UUID_CHARACTERISTIC_BOND_STATUS, uuid)
      // The int is narrowed to one byte, so 200 becomes -56 as a signed byte.
      return BluetoothGattCharacteristic(uuid, 0, 0).apply { setValue(byteArrayOf(bondByte.toByte())) }
    }
    /**
     * A channel on which nothing is ever sent.
     */
    override suspend fun subscribeToCharacteristic(
      serviceUuid: UUID, uuid: UUID, descriptorUuid: UUID
    ): ReceiveChannel<BluetoothGattCharacteristic> = Channel()
  }

  /**
   * runBlocking lets the test call the suspend function.
   */
  @Test fun knownByteIsItsStatusUnknownByteFailsWithTheRawValue() = runBlocking {
    assertEquals(BondStatus.BONDED_TO_CONNECTED_PEER, readBondStatus(OneValueConnection(1)))
    try {
      // Byte 200 maps to no status.
      readBondStatus(OneValueConnection(200))
      // fail throws an AssertionError, which the ConnectionError catch below does not take.
      fail()
    } catch (e: ConnectionError) {
      // The error carries 200 rather than -56, so the byte is read as unsigned.
      assertEquals(ConnectionError(Error.INVALID_BOND_STATUS, 200), e)
    }
  }
}
