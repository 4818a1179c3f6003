package com.squareup.internet

/** Interface for monitoring device Internet connectivity. */
interface InternetStatusMonitor {
  /**
   * Returns the state of the current network connection.
   */
  val networkConnection: InternetConnection

  /**
   * Logs the current network connection status.
   */
  fun logNetworkConnectionStatus()
}
