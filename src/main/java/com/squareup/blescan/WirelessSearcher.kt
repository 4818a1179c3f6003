package com.squareup.blescan

import io.reactivex.Observable

/**
 * Searches for wireless devices.
 */
interface WirelessSearcher {
  /**
   * Start searching for new devices.
   */
  fun startSearch(timeoutMillis: Int): BleOperationResult<Observable<DiscoveredDevices>>

  /**
   * Stop searching for new devices.
   */
  fun stopSearch()
}
