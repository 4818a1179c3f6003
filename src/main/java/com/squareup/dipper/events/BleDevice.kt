/*
 * Device name and MAC address whose getters substitute placeholder text when either is null.
 */
package com.squareup.dipper.events

data class BleDevice(
  private val nullableName: String?,
  private val nullableMacAddress: String?,
) {
  val name: String
    get() = nullableName ?: "<null name>"
  val macAddress: String
    get() = nullableMacAddress ?: "<null address>"
}
