package com.squareup.blescan

import shadow.timber.log.Timber

/**
 * Scans for Ble devices that the android api was able to find
 */
interface SystemBleScanner {
  /**
   * Start searching for new devices.
   */
  fun startScan()

  /**
   * Stop searching for new devices.
   */
  fun stopScan()

  companion object {
    // Both calls only log, so callers can start and stop it without checking whether a real
    // scanner exists.
    @JvmField val NO_OP: SystemBleScanner = object : SystemBleScanner {
      override fun startScan() {
        Timber.d("SystemBleScanner#startSearch is a no-op on this device")
      }

      override fun stopScan() {
        Timber.d("SystemBleScanner#stopSearch is a no-op on this device")
      }
    }
  }
}
