package com.squareup.scales

import io.reactivex.Observable

/**
 * Tracks the connected physical hardware scales.
 */
interface ScaleTracker {

  /**
   * Emits an updated copy of the map of [HardwareScale] to [Scale] whenever a scale is connected or
   * disconnected.
   */
  val connectedScales: Observable<Map<HardwareScale, Scale>>

  /**
   * Represents a physical connected scale.
   */
  data class HardwareScale(
    /**
     * The user friendly name provided by the scale's manufacturer.
     */
    val deviceName: String,
    /**
     * The address of the scale's connection, if known.
     */
    val macAddress: String?,
    /**
     * The scale's manufacturer.
     */
    val manufacturer: Manufacturer,
    /**
     * How the scale is connected.
     */
    val connectionType: ScaleTracker.ConnectionType
  )

  /**
   * The supported scale device manufacturers.
   */
  enum class Manufacturer {
    // Manufacturer is part of HardwareScale equality, so it affects which keys count as the same
    // scale.
    STARMICRONICS, BRECKNELL, CAS
  }

  /**
   * Describes the type of connection provided by the scale.
   */
  enum class ConnectionType {
    /**
     * A device seen with another connection type is a different key, so ScaleHudToaster reports a
     * disconnect and a connect.
     */
    BLE, USB, INVALID
  }
}
