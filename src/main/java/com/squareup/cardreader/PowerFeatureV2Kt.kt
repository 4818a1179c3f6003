/*
 * Maps each of the four native battery modes one-to-one onto the POS-facing BatteryMode. The
 * JvmName annotation fixes the name of the Java class that holds this extension.
 */
@file:JvmName("PowerFeatureV2Kt")

package com.squareup.cardreader

import com.squareup.cardreader.lcr.CrsBatteryMode

internal fun CrsBatteryMode.toBatteryMode(): ReaderMessage.ReaderOutput.PowerFeatureOutput.BatteryMode {
  // As an expression, this when must cover every CrsBatteryMode constant, so adding one requires a
  // branch here.
  return when (this) {
    CrsBatteryMode.CRS_BATTERY_MODE_DISCHARGING -> ReaderMessage.ReaderOutput.PowerFeatureOutput.BatteryMode.BATTERY_MODE_DISCHARGING
    CrsBatteryMode.CRS_BATTERY_MODE_CHARGING -> ReaderMessage.ReaderOutput.PowerFeatureOutput.BatteryMode.BATTERY_MODE_CHARGING
    CrsBatteryMode.CRS_BATTERY_MODE_CHARGED -> ReaderMessage.ReaderOutput.PowerFeatureOutput.BatteryMode.BATTERY_MODE_CHARGED
    CrsBatteryMode.CRS_BATTERY_MODE_LOW_CRITICAL -> ReaderMessage.ReaderOutput.PowerFeatureOutput.BatteryMode.BATTERY_MODE_LOW_CRITICAL
  }
}
