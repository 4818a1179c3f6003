/*
 * Describes an add-to-cart checkout action for the event stream, with whether the item is unit
 * priced and its pricing type.
 */
package com.squareup.log

import com.squareup.eventstream.v1.EventStream
import com.squareup.eventstream.v1.EventStreamEvent

class CheckoutActionEvent(
  isUnitPriced: Boolean,
  isVariablePriced: Boolean
) : EventStreamEvent(EventStream.Name.ACTION, "Checkout: Add Item to Cart") {

  val is_unit_priced: Boolean = isUnitPriced

  /**
   * Any item that is not variable priced is reported as "fixed".
   */
  val pricing_type: String = if (isVariablePriced) {
    "variable"
  } else {
    "fixed"
  }
}
