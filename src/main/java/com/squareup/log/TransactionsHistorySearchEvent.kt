/*
 * Records a history search action for the event stream, carrying the entered query text.
 */
package com.squareup.log

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

class TransactionsHistorySearchEvent(val query_text: String) :
    EventStreamEvent(EventStream.Name.ACTION, "Transactions: Search in History")
