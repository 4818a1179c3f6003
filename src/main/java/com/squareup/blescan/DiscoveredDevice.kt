/*
 * Holds a discovered Bluetooth device's address, name and numeric type.
 */
package com.squareup.blescan

data class DiscoveredDevice(
  val address: String,
  val name: String,
  val type: Int
)
