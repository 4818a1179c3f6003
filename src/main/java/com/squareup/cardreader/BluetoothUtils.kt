package com.squareup.cardreader

import android.bluetooth.BluetoothDevice

/**
 * Implementations back these calls; getDevice always returns a device, since its type has no null
 * for an unknown address.
 */
interface BluetoothUtils {
  fun supportsBle(): Boolean

  fun isConnectedBle(device: BluetoothDevice): Boolean

  /** @return true if bluetooth is supported */
  fun supportsBluetooth(): Boolean

  /** @return true if bluetooth is enabled */
  fun isEnabled(): Boolean

  /** @return if Bluetooth enabling is successfully initiated  */
  fun enable(): Boolean

  /** @return true if bluetooth permission is granted */
  fun hasPermission(): Boolean

  fun getDevice(address: String): BluetoothDevice

  /**
   * Returns nothing, so callers cannot tell from the call whether unpairing happened.
   */
  fun unpairDevice(macAddress: String)

  fun bondedDevicesCount(macAddressToExclude: String): Int
  /**
   * Disable Bluetooth.
   *
   * @return true if disabling is successfully initiated.
   */
  fun disable(): Boolean
}
