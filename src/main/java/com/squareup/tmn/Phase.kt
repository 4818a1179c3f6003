package com.squareup.tmn

/** Whether a [TmnTimings] event was recorded before or after the card was tapped. */
enum class Phase {
  BEFORE_TAP,
  AFTER_TAP
}
