/*
 * Wraps a BluetoothGatt as a suspending Connection: each GATT operation starts its request inside
 * the broker's runAndWaitForCallback and suspends until the matching callback data arrives. An
 * operation can fail in two ways, and each becomes a BleError: the synchronous start call returns
 * false, or the callback reports a status other than GATT_SUCCESS. Services, characteristics and
 * descriptors are looked up through findCharacteristic and findDescriptor, which throw when
 * anything is absent, so services must be discovered before the other calls. Subscribing registers
 * an unbounded channel with the broker, which feeds it later characteristic updates.
 */
package com.squareup.blecoroutines

import android.annotation.TargetApi
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGatt.GATT_SUCCESS
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import com.squareup.blecoroutines.DelegatingGattCallback.CallbackData
import com.squareup.blecoroutines.Event.CHARACTERISTIC_MISSING
import com.squareup.blecoroutines.Event.CHARACTERISTIC_READ_FAILED
import com.squareup.blecoroutines.Event.CHARACTERISTIC_SUBSCRIBE_FAILED
import com.squareup.blecoroutines.Event.CHARACTERISTIC_WRITE_FAILED
import com.squareup.blecoroutines.Event.DESCRIPTOR_MISSING
import com.squareup.blecoroutines.Event.DESCRIPTOR_WRITE_FAILED
import com.squareup.blecoroutines.Event.SERVICE_DISCOVERY_FAILED
import com.squareup.blecoroutines.Event.SERVICE_MISSING
import com.squareup.tmn.TmnTimings
import com.squareup.tmn.What
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.UNLIMITED
import kotlinx.coroutines.channels.ReceiveChannel
import java.util.UUID

/**
 * Holds no state of its own; all callback waiting, disconnection tracking and subscription routing
 * live in the broker.
 */
@TargetApi(JELLY_BEAN_MR2)
internal class RealConnection(
  private val bluetoothGatt: BluetoothGatt,
  private val gattCallbackBroker: GattCallbackBroker,
  private val tmnTimings: TmnTimings
) : Connection {

  /**
   * Reads through to the broker on every access, so all callers share the broker's single
   * Deferred.
   */
  override val onDisconnection: Deferred<Int>
    get() = gattCallbackBroker.onDisconnection

  override suspend fun writeCharacteristic(characteristic: BluetoothGattCharacteristic) {
    val result =
      gattCallbackBroker.runAndWaitForCallback(CallbackData.OnCharacteristicWrite::class) {
        tmnTimings.event(What.GATT_WRITE_CHARACTERISTIC)
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
          throw BleError(
              CHARACTERISTIC_WRITE_FAILED,
              service = characteristic.service.uuid,
              characteristic = characteristic.uuid
          )
        }
      }
    if (result.status != GATT_SUCCESS) {
      throw BleError(
          CHARACTERISTIC_WRITE_FAILED,
          service = characteristic.service.uuid,
          gattStatus = result.status,
          characteristic = characteristic.uuid
      )
    }
  }

  override suspend fun discoverServices() {
    val result =
      gattCallbackBroker.runAndWaitForCallback(CallbackData.OnServicesDiscovered::class) {
        // Discovery errors carry no UUIDs or status, in either the start or the callback case.
        if (!bluetoothGatt.discoverServices()) {
          throw BleError(SERVICE_DISCOVERY_FAILED)
        }
      }

    if (result.status != GATT_SUCCESS) {
      throw BleError(SERVICE_DISCOVERY_FAILED)
    }
  }

  override suspend fun readCharacteristic(
    serviceUuid: UUID,
    uuid: UUID
  ): BluetoothGattCharacteristic {
    // The lookup runs before any request is issued, so a missing service or characteristic throws
    // without touching the GATT.
    val characteristic = findCharacteristic(serviceUuid, uuid)
    val result =
      gattCallbackBroker.runAndWaitForCallback(CallbackData.OnCharacteristicRead::class) {
        tmnTimings.event(What.GATT_READ_CHARACTERISTIC)
        if (!bluetoothGatt.readCharacteristic(characteristic)) {
          throw BleError(
              CHARACTERISTIC_READ_FAILED, service = serviceUuid,
              characteristic = uuid
          )
        }
      }

    if (result.status != GATT_SUCCESS) {
      throw BleError(
          CHARACTERISTIC_READ_FAILED, service = serviceUuid,
          characteristic = uuid, gattStatus = result.status
      )
    }
    // Returns the characteristic delivered by the callback rather than the one looked up above.
    return result.characteristic
  }

  override suspend fun subscribeToCharacteristic(
    serviceUuid: UUID,
    uuid: UUID,
    descriptorUuid: UUID
  ): ReceiveChannel<BluetoothGattCharacteristic> {
    val characteristic = findCharacteristic(serviceUuid, uuid)
    // This only enables local delivery of updates; the descriptor write below is what asks the
    // remote device to send them.
    if (!bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
      throw BleError(CHARACTERISTIC_SUBSCRIBE_FAILED)
    }

    // Writes the indication value, not the notification value, and suspends until it succeeds; if
    // it throws, no channel is created or registered.
    writeDescriptor(serviceUuid, uuid, descriptorUuid, ENABLE_INDICATION_VALUE)

    // The channel is unlimited so that updates queue until the caller consumes them.
    val channel = Channel<BluetoothGattCharacteristic>(capacity = UNLIMITED)
    gattCallbackBroker.addSubscription(uuid, channel)
    return channel
  }

  internal suspend fun writeDescriptor(
    serviceUuid: UUID,
    characteristicUuid: UUID,
    descriptorUuid: UUID,
    value: ByteArray
  ) {
    val descriptor = findDescriptor(serviceUuid, characteristicUuid, descriptorUuid)
    // The value must be set first, because writeDescriptor sends whatever value the descriptor
    // currently holds.
    descriptor.value = value

    val result =
      gattCallbackBroker.runAndWaitForCallback(CallbackData.OnDescriptorWrite::class) {
        if (!bluetoothGatt.writeDescriptor(descriptor)) {
          throw BleError(
              DESCRIPTOR_WRITE_FAILED,
              service = serviceUuid,
              characteristic = characteristicUuid,
              descriptor = descriptorUuid
          )
        }
      }
    if (result.status != GATT_SUCCESS) {
      throw BleError(
          DESCRIPTOR_WRITE_FAILED,
          service = serviceUuid,
          characteristic = characteristicUuid,
          descriptor = descriptorUuid,
          gattStatus = result.status
      )
    }
  }

  private fun findDescriptor(
    serviceUuid: UUID,
    characteristicUuid: UUID,
    descriptorUuid: UUID
  ): BluetoothGattDescriptor {
    val characteristic = findCharacteristic(serviceUuid, characteristicUuid)
    val descriptor = characteristic.getDescriptor(descriptorUuid)
    // A null from getDescriptor means the characteristic exists but lacks this descriptor.
    if (descriptor == null) {
      throw BleError(
          DESCRIPTOR_MISSING,
          service = serviceUuid,
          characteristic = characteristicUuid,
          descriptor = descriptorUuid
      )
    }
    return descriptor
  }

  override fun findCharacteristic(
    service: UUID,
    characteristic: UUID
  ): BluetoothGattCharacteristic {
    // getService returns null both before discovery and for a service the device lacks; both cases
    // are reported as SERVICE_MISSING.
    val gattService = bluetoothGatt.getService(service)
    if (gattService == null) {
      throw BleError(SERVICE_MISSING, service)
    }

    val gattCharacteristic = gattService.getCharacteristic(characteristic)
    if (gattCharacteristic == null) {
      throw BleError(CHARACTERISTIC_MISSING, service, characteristic)
    }

    return gattCharacteristic
  }
}
