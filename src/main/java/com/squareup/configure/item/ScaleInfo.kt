/*
 * Holds a scale's model name, manufacturer and connection type together.
 */
package com.squareup.configure.item

import com.squareup.scales.ScaleTracker

data class ScaleInfo(
  val model_name: String,
  val manufacturer: ScaleTracker.Manufacturer,
  val connection_type: ScaleTracker.ConnectionType
)
