/*
 * Defines an event-stream status event carrying a free-text value, plus fixed strings describing
 * emoney payment state changes: auth results, user actions, reader connection changes, TMN
 * workflow outcomes and the Miryo flow.
 */
package com.squareup.checkoutflow.emoney.paymentprocessing

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

/**
 * Each instance is logged under the STATUS stream name, with eventValue passed through unchanged
 * as the event value.
 */
data class EmoneyStateTransitionEvent(
  val eventValue: String
) : EventStreamEvent(EventStream.Name.STATUS, eventValue)

/**
 * These are plain text values, so anything matching on logged events depends on the exact wording;
 * editing a string changes what is recorded.
 */
const val AUTH_SUCCESS = "Auth Success"
const val AUTH_FAILURE = "Auth Failure"
const val USER_CLICKED_CANCEL = "User clicked Cancel"
const val USER_CLICKED_RETRY = "User clicked Retry"
const val USER_DISMISSED_CANCEL_DIALOG = "User dismissed cancel dialog"
const val READER_DISCONNECTED = "Reader Disconnected"
const val READER_RECONNECTED = "Reader Reconnected"
const val RECEIVED_AUTH_DATA = "Received auth data from reader"
const val TMN_BALANCE_UPDATE = "New balance returned"
const val TMN_WORKFLOW_FINISHED = "TMN Workflow Finished"
const val TMN_WORKFLOW_NETWORK_ERROR = "TMN Workflow Network Error"
/**
 * The MIRYO_ values form a separate set whose text each begins with Miryo.
 */
const val MIRYO_READER_CONNECTED = "Miryo Reader Connected"
const val MIRYO_READER_DISCONNECTED = "Miryo Reader Disconnected"
const val MIRYO_START_PAYMENT = "Miryo Start Payment"
const val MIRYO_AUTH_DATA = "Miryo Received auth data from reader"
const val MIRYO_NETWORK_ERROR = "Miryo Network Error"
const val MIRYO_TMN_ERROR = "Miryo TMN Error"
const val MIRYO_RESTART = "Miryo Restart"
const val MIRYO_MONEY_MOVED = "Miryo money was moved"
const val MIRYO_NO_MONEY_MOVED = "Miryo No money was moved"
