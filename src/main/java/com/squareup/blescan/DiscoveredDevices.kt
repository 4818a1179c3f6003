/*
 * Holds one scan snapshot: every device seen so far and a failure flag.
 */
package com.squareup.blescan

data class DiscoveredDevices(
  val discoveredDevices: List<DiscoveredDevice>,
  val error: Boolean
)
