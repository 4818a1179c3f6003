/*
 * An event-stream TAP event named by the invoice payment-type tap name, carrying an event id.
 */
package com.squareup.tenderpayment.events

import com.squareup.analytics.RegisterTapName
import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

class InvoiceTappedEvent(
  private val event_id: String
) : EventStreamEvent(EventStream.Name.TAP, RegisterTapName.PAYMENT_TYPE_INVOICE.value)
