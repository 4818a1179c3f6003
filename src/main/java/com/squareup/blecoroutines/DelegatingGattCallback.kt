/*
 * Adapts Android's `BluetoothGattCallback` into typed events. Each overridden callback wraps its
 * arguments in a `CallbackData` subclass and passes it to `GattCallbackBroker.handle`, so the
 * broker receives every GATT event through one method. Characteristics are replaced with a newly
 * built object via `copyWithValue` before forwarding, so the broker does not receive the
 * platform's own instance. Read and changed callbacks also record a `TmnTimings` event before
 * forwarding.
 */
package com.squareup.blecoroutines

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGatt.GATT_SUCCESS
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile

import com.squareup.tmn.TmnTimings
import com.squareup.tmn.What

/**
 * A simple delegate that forwards Gatt callbacks to the broker, copying the
 * characteristic value at the time of the callback.
 */
internal class DelegatingGattCallback(
  private val broker: GattCallbackBroker,
  private val tmnTimings: TmnTimings
) : BluetoothGattCallback() {

  /**
   * Because the class is sealed, a `when` over `CallbackData` can cover all eight cases. Every
   * case carries the `BluetoothGatt` it came from.
   */
  sealed class CallbackData {
    abstract val gatt: BluetoothGatt

    data class OnConnectionStateChanged(
      override val gatt: BluetoothGatt,
      val status: Int,
      val newState: Int
    ) : CallbackData() {
      /**
       * The state counts as connected only when both conditions hold. For example,
       * `STATE_CONNECTED` with a non-success status gives false.
       */
      val connected = newState == BluetoothProfile.STATE_CONNECTED && status == GATT_SUCCESS
    }

    data class OnServicesDiscovered(
      override val gatt: BluetoothGatt,
      val status: Int
    ) : CallbackData()

    data class OnCharacteristicRead(
      override val gatt: BluetoothGatt,
      val characteristic: BluetoothGattCharacteristic,
      val status: Int
    ) : CallbackData()

    data class OnCharacteristicWrite(
      override val gatt: BluetoothGatt,
      val characteristic: BluetoothGattCharacteristic,
      val status: Int
    ) : CallbackData()

    data class OnCharacteristicChanged(
      override val gatt: BluetoothGatt,
      val characteristic: BluetoothGattCharacteristic
    ) : CallbackData()

    data class OnDescriptorWrite(
      override val gatt: BluetoothGatt,
      val descriptor: BluetoothGattDescriptor,
      val status: Int
    ) : CallbackData()

    data class OnReadRemoteRssi(
      override val gatt: BluetoothGatt,
      val rssi: Int,
      val status: Int
    ) : CallbackData()

    data class OnMtuChanged(
      override val gatt: BluetoothGatt,
      val mtu: Int,
      val status: Int
    ) : CallbackData()
  }

  override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
    broker.handle(CallbackData.OnServicesDiscovered(gatt, status))
  }

  override fun onCharacteristicRead(
    gatt: BluetoothGatt,
    characteristic: BluetoothGattCharacteristic,
    status: Int
  ) {
    tmnTimings.event(What.GATT_CALLBACK_ON_CHARACTERISTIC_READ)
    // The timing event is recorded before the copy is made and handed to the broker.
    broker.handle(CallbackData.OnCharacteristicRead(gatt, characteristic.copyWithValue(), status))
  }

  override fun onCharacteristicWrite(
    gatt: BluetoothGatt,
    characteristic: BluetoothGattCharacteristic,
    status: Int
  ) {
    broker.handle(CallbackData.OnCharacteristicWrite(gatt, characteristic.copyWithValue(), status))
  }

  override fun onCharacteristicChanged(
    gatt: BluetoothGatt,
    characteristic: BluetoothGattCharacteristic
  ) {
    tmnTimings.event(What.GATT_CALLBACK_ON_CHARACTERISTIC_CHANGED)
    // Notifications can arrive repeatedly for the same characteristic, and each one is copied
    // separately.
    broker.handle(CallbackData.OnCharacteristicChanged(gatt, characteristic.copyWithValue()))
  }

  override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
    broker.handle(CallbackData.OnConnectionStateChanged(gatt, status, newState))
  }

  override fun onDescriptorWrite(
    gatt: BluetoothGatt,
    descriptor: BluetoothGattDescriptor,
    status: Int
  ) {
    // The descriptor is forwarded as received, unlike characteristics, which are copied.
    broker.handle(CallbackData.OnDescriptorWrite(gatt, descriptor, status))
  }

  override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
    broker.handle(CallbackData.OnReadRemoteRssi(gatt, rssi, status))
  }

  override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
    broker.handle(CallbackData.OnMtuChanged(gatt, mtu, status))
  }

}

/**
 * A new characteristic with this characteristic's UUID, properties, permissions and value.
 */
internal fun BluetoothGattCharacteristic.copyWithValue(): BluetoothGattCharacteristic {
  // The copy keeps only the UUID, properties and permissions passed to the public constructor.
  val copy = BluetoothGattCharacteristic(uuid, properties, permissions)
  // A null value returns the bare copy. Otherwise the result is whatever `withValue` gives for the
  // current value.
  return value?.let { copy.withValue(it) } ?: copy
}
