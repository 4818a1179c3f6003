/*
 * Defines an action-stream event for a library tab search that carries the query text.
 */
package com.squareup.librarylist.log

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

class CheckoutLibrarySearchEvent(val query_text: String) : EventStreamEvent(
    EventStream.Name.ACTION,
    "Checkout: Search on Library Tab"
)
