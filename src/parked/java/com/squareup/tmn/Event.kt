package com.squareup.tmn

/**
 * Private top-level, so only this file can build or read it.
 */
private data class Event(
  val what: What,
  val phase: Phase,
  val startedAtNanos: Long
)
