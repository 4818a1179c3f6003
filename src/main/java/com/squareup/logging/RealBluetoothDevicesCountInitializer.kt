/*
 * Publishes an AclConnectedEvent for each Bluetooth device already connected at setup, or an
 * AclErrorEvent when Bluetooth is unsupported or a profile proxy request throws. Audio, headset
 * and health profiles are queried asynchronously through profile proxies, whose listener publishes
 * their devices and then closes the proxy. GATT and GATT server devices are read synchronously
 * from the BluetoothManager. The adapter is fetched during setup and shared with the listener, so
 * setup must run before any proxy callback.
 */
package com.squareup.logging

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.squareup.cardreader.BluetoothUtils
import com.squareup.cardreader.RealCardReaderListeners
import com.squareup.cardreader.WirelessConnection
import com.squareup.dipper.events.AclConnectedEvent
import com.squareup.dipper.events.AclErrorEvent
import javax.inject.Inject
import javax.inject.Provider

class RealBluetoothDevicesCountInitializer @Inject constructor(
  private val context: Context,
  private val bluetoothManager: BluetoothManager,
  private val cardReaderListeners: RealCardReaderListeners,
  private val bluetoothAdapterProvider: Provider<BluetoothAdapter>,
  private val bluetoothUtils: BluetoothUtils
) : BluetoothDevicesCountInitializer {
  private lateinit var bluetoothAdapter: BluetoothAdapter
  /**
   * Once set, it stays true for this instance, so the remaining profiles and any later setup skip
   * their proxy requests.
   */
  private var shouldNotLog = false // if init fails don't try again

  override fun setupInitialConnectedDevices() {
    // Returns before the adapter is assigned, so no profile or GATT lookup runs.
    if(!bluetoothUtils.supportsBluetooth()){
      cardReaderListeners.publishCardReaderDataEvent(AclErrorEvent("Bluetooth not supported"))
      return
    }
    bluetoothAdapter = bluetoothAdapterProvider.get()
    logBluetoothProfile(BluetoothProfile.A2DP)
    logBluetoothProfile(BluetoothProfile.HEADSET)
    logBluetoothProfile(BluetoothProfile.HEALTH)

    val gattBluetoothDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
    val gattServerBluetoothDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER)
    broadcastInitialConnectedDevices(gattBluetoothDevices)
    broadcastInitialConnectedDevices(gattServerBluetoothDevices)
  }

  private fun logBluetoothProfile(bluetoothProfile: Int) {
    if (shouldNotLog) return // if init fails don't try again
    try {
      // The proxy arrives later through the listener, and each call creates its own listener
      // object.
      bluetoothAdapter.getProfileProxy(context, serviceListener(), bluetoothProfile)
    } catch (e: Exception) {
      cardReaderListeners.publishCardReaderDataEvent(AclErrorEvent(e.message.toString()))
      shouldNotLog = true
    }
  }

  private fun serviceListener() = object : BluetoothProfile.ServiceListener {
    override fun onServiceDisconnected(profile: Int) {
      // NO-OP
    }

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
      // A null proxy is ignored and publishes nothing.
      if (proxy != null) {
        val connectedDevices = proxy.connectedDevices
        broadcastInitialConnectedDevices(connectedDevices)
        // The proxy is closed as soon as its device list has been read.
        bluetoothAdapter.closeProfileProxy(profile, proxy)
      }
    }
  }

  private fun broadcastInitialConnectedDevices(connectedDevices: List<BluetoothDevice>) {
    for (connectedDevice in connectedDevices) {
      val connection = WirelessConnection.Factory.forBluetoothDevice(connectedDevice)
      // Passes true as the second argument, whereas BluetoothAclConnectionReceiver passes false
      // for connects that arrive by broadcast.
      cardReaderListeners.publishCardReaderDataEvent(AclConnectedEvent(connection, true))
    }
  }
}
