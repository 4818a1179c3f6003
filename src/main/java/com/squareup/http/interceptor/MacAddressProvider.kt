/*
 * Reads the Wi-Fi MAC address at most once per app scope and caches the result.
 */
package com.squareup.http.interceptor

import android.annotation.SuppressLint
import android.net.wifi.WifiManager
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import javax.inject.Inject

/**
 * Lazily loads the device's MAC address.
 */
@SuppressLint("HardwareIds") @SingleIn(AppScope::class)
class MacAddressProvider @Inject constructor(
  private val wifiManager: WifiManager
) {
  /**
   * Computed on first access and then reused; null when there is no connection info or no address,
   * and a fixed placeholder when the read throws SecurityException.
   */
  val macAddress: String? by lazy {
    try {
      wifiManager.connectionInfo?.macAddress
    } catch (e: SecurityException) {
      // Reading Wi-Fi information was denied.
      "unavailable"
    }
  }
}
