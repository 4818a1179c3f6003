package com.squareup.cardreader

/** The native power feature's callback: the battery's state. */
interface PowerFeature {
  fun onPowerStatus(
    percentage: Int,
    current: Int,
    voltage: Int,
    temperature: Int,
    isCritical: Boolean,
    batteryStatus: Int
  )
}
