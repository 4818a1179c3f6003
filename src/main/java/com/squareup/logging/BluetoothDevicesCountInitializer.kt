package com.squareup.logging

/** Publishes, for logging, the Bluetooth devices already connected when the app starts. */
interface BluetoothDevicesCountInitializer {
  fun setupInitialConnectedDevices()
}
