/*
 * Version-one action event for an itemized refund transaction that records the given item names.
 */
package com.squareup.log.itemizedrefund

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

class ItemizedRefundActionEvent(
  val item_names: Array<String>
) : EventStreamEvent(EventStream.Name.ACTION, "Transaction: Itemized Refund")
