/*
 * Read-only view of one modifier on an order line item, as used for printing.
 */
package com.squareup.print

import com.squareup.protos.common.Money
import com.squareup.util.Res

interface PrintableOrderItemModifier {

  fun getDisplayName(res: Res): String

  val basePriceTimesModifierQuantity: Money?

  val hideFromCustomer: Boolean
}
