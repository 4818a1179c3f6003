package com.squareup.tmn

/**
 * Internal top-level, so TmnTimings in this module can build and read it.
 */
internal data class Event(
  val what: What,
  val phase: Phase,
  val startedAtNanos: Long
)
