/*
 * Describes one connected peripheral. Only the device type is required.
 */
package com.squareup.connectedperipherals

data class ConnectedPeripheralData(
  val uniqueId: String? = null,
  val deviceType: String,
  val model: String? = null,
  val connectionType: ConnectedPeripheralType? = null,
  val manufacturer: String? = null
)
