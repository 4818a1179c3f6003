/*
 * Implements BluetoothUtils on an optional BluetoothManager and the application's package manager.
 * The feature checks need both a non-null adapter and the system feature, and enable, disable and
 * isEnabled call supportsBluetooth first. Connection, bond and device lookups go straight to the
 * adapter. bondedDevicesCount and getDevice require a non-null manager.
 */
package com.squareup.blescan

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager.FEATURE_BLUETOOTH
import android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE
import com.squareup.cardreader.BluetoothUtils
import com.squareup.systempermissions.SystemPermission
import shadow.timber.log.Timber

/**
 * Utilities related to Bluetooth.
 */
class RealBluetoothUtils(
  private val application: Application,
  private val bluetoothManager: BluetoothManager?
) : BluetoothUtils {
  /**
   * True only when Bluetooth is supported and the adapter reports itself enabled; a null manager
   * or adapter gives false.
   */
  override fun isEnabled() = supportsBluetooth() && bluetoothManager?.adapter?.isEnabled == true

  override fun hasPermission(): Boolean {
    // Bluetooth permission is judged here by the location permission.
    return SystemPermission.LOCATION.hasPermission(application)
  }

  override fun supportsBle() = supports(FEATURE_BLUETOOTH_LE)
  override fun supportsBluetooth() = supports(FEATURE_BLUETOOTH)

  override fun enable(): Boolean {
    // When Bluetooth is unsupported this returns false without touching the adapter; otherwise it
    // returns the adapter's own result.
    return supportsBluetooth() && bluetoothManager?.adapter?.enable() == true
  }

  override fun disable(): Boolean {
    return supportsBluetooth() && bluetoothManager?.adapter?.disable() == true
  }

  override fun isConnectedBle(device: BluetoothDevice): Boolean {
    val manager = bluetoothManager ?: return false
    // Any connection state above disconnected (0) counts, so connecting and disconnecting return
    // true as well.
    return manager.getConnectionState(device, BluetoothProfile.GATT) > 0
  }

  /**
   * Counts all devices saved in Bluetooth settings, excluding the device with
   * the passed in [macAddressToExclude].
   */
  override fun bondedDevicesCount(macAddressToExclude: String): Int {
    val adapter = bluetoothManager!!.adapter
    val bondedDevices = adapter.bondedDevices
    // At most one device is subtracted: three bonded devices with one matching address gives 2,
    // and with no match gives 3.
    var size = bondedDevices.size
    for (device in bondedDevices) {
      if (device.address == macAddressToExclude) {
        size--
        break
      }
    }
    return size
  }

  /** Unpairs a device. Requires Bluetooth to be enabled.  */
  override fun unpairDevice(macAddress: String) {
    val bluetoothAdapter =
      bluetoothManager?.adapter ?: return // Nothing to unpair without an adapter.
    val pairedDevices = bluetoothAdapter.bondedDevices
    // When Bluetooth is disabled, nothing is unpaired, even if bonded devices are listed.
    if (!isEnabled() || pairedDevices == null) return
    for (bluetoothDevice in pairedDevices) {
      if (bluetoothDevice.address == macAddress) {
        try {
          // removeBond is hidden from the public API, so it is called reflectively.
          val m = bluetoothDevice.javaClass.getMethod("removeBond")
          m.invoke(bluetoothDevice)
        } catch (e: Exception) {
          // Failure is only logged; the caller gets no signal that the bond remains.
          Timber.d("Warning: Could not unpair device: %s", bluetoothDevice)
        }

      }
    }
  }

  override fun getDevice(address: String): BluetoothDevice =
    bluetoothManager!!.adapter.getRemoteDevice(address)

  private fun supports(feature: String): Boolean {
    return bluetoothManager?.adapter != null && application.packageManager.hasSystemFeature(feature)
  }
}
