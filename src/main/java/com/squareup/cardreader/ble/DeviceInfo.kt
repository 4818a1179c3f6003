/*
 * Models device details as a sealed set of cases; one case holds a serial string.
 */
package com.squareup.cardreader.ble

sealed class DeviceInfo {
  data class Serial(val serial: String) : DeviceInfo()
}
