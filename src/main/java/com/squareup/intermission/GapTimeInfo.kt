/*
 * Holds the display strings for a service's initial, gap and final segments.
 */
package com.squareup.intermission

data class GapTimeInfo(
  val initialDuration: String,
  val gapDuration: String,
  val finalDuration: String
)
