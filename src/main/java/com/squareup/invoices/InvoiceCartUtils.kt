/*
 * Reports a cart empty when it, its line items or itemizations are null, or itemizations empty.
 */
package com.squareup.invoices

import com.squareup.protos.client.bills.Cart

object InvoiceCartUtils {
  @JvmStatic fun isEmpty(cart: Cart?) = cart == null || cart.line_items == null
      || cart.line_items.itemization == null
      || cart.line_items.itemization.isEmpty()
}
