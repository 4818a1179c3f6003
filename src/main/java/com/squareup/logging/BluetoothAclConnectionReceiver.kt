/*
 * Turns system Bluetooth ACL connect and disconnect broadcasts into card reader data events while
 * its Mortar scope is alive. On entering scope it first has the initializer publish the devices
 * that are already connected, then subscribes to both intent actions. Each broadcast's device
 * becomes a WirelessConnection, published as a connected or disconnected event.
 */
package com.squareup.logging

import android.app.Application
import android.bluetooth.BluetoothDevice
import com.squareup.cardreader.RealCardReaderListeners
import com.squareup.cardreader.WirelessConnection
import com.squareup.dipper.events.AclConnectedEvent
import com.squareup.dipper.events.AclDisconnectedEvent
import com.squareup.util.MortarScopesRx1
import com.squareup.util.registerForIntents
import javax.inject.Inject
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

class BluetoothAclConnectionReceiver @Inject constructor(
  private val cardReaderListeners: RealCardReaderListeners,
  private val bluetoothDevicesCountInitHelper: BluetoothDevicesCountInitializer,
  private val application: Application
) : Scoped {
  override fun onEnterScope(scope: MortarScope) {
    // Runs before the subscription starts, so devices connected earlier are reported by the
    // initializer, which passes true as the second event argument where live connects below pass
    // false.
    bluetoothDevicesCountInitHelper.setupInitialConnectedDevices()
    // The subscription is bound to the scope and dropped when the scope exits, so onExitScope has
    // nothing left to release.
    MortarScopesRx1.unsubscribeOnExit(scope,
        application.registerForIntents(
            BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED)
            .subscribe { intent ->
              when (intent.action) {
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                  val connection = WirelessConnection.Factory.forBluetoothDevice(
                      intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))
                  cardReaderListeners.publishCardReaderDataEvent(
                      AclConnectedEvent(connection, false))
                }
                // Broadcast actions other than these two are ignored.
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                  val connection = WirelessConnection.Factory.forBluetoothDevice(
                      intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))
                  cardReaderListeners.publishCardReaderDataEvent(AclDisconnectedEvent(connection))
                }
              }
            })
  }

  override fun onExitScope() {
  }
}
