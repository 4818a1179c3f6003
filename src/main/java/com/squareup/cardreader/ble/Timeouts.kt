package com.squareup.cardreader.ble

/**
 * Times of the V2 state machine, in milliseconds. The defaults are the legacy state machine's:
 * 8 s per step, 30 s to connect, 10 s to disconnect, RSSI read every second.
 */
data class Timeouts(
  val defaultTimeoutMs: Long = 8_000,
  val connectionTimeoutMs: Long = 30_000,
  val disconnectionTimeoutMs: Long = 10_000,
  val rssiPeriodMs: Long = 1_000
)
