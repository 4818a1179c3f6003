/*
 * Carries one e-money transaction's timing, BLE and server-request metrics as an event stream v2
 * AppEvent named emoney_transaction_metrics. The constructor has no defaults, so callers must
 * supply every value.
 */
package com.squareup.tmn

import com.squareup.eventstream.v2.AppEvent

/**
 * Durations are Long milliseconds, except the Int connection interval. The MTU and both request
 * counts are Int, and only connection_network_type may be null.
 */
data class Es2TmnTimingsEvent(
  val emoney_transaction_metrics_ble_connection_interval_millis: Int,
  val emoney_transaction_metrics_ble_mtu: Int,
  val emoney_transaction_metrics_tap_to_beep_ble_pos_stack_millis: Long,
  val emoney_transaction_metrics_tap_to_beep_ble_read_max_millis: Long,
  val emoney_transaction_metrics_tap_to_beep_ble_read_millis: Long,
  val emoney_transaction_metrics_tap_to_beep_ble_write_millis: Long,
  val emoney_transaction_metrics_tap_to_beep_client_millis: Long,
  val emoney_transaction_metrics_tap_to_beep_lcr_millis: Long,
  val emoney_transaction_metrics_tap_to_beep_millis: Long,
  val emoney_transaction_metrics_tap_to_beep_server_millis: Long,
  val emoney_transaction_metrics_tap_to_beep_server_request_count: Int,
  val emoney_transaction_metrics_total_ble_write_millis: Long,
  val emoney_transaction_metrics_total_server_millis: Long,
  val emoney_transaction_metrics_total_server_request_count: Int,
  val emoney_transaction_metrics_transaction_id: String,
  val connection_network_type: String?
) : AppEvent("emoney_transaction_metrics")
