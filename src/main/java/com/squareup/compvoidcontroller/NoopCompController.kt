/*
 * Implements CompController without doing anything. compTransactionTicket ignores its arguments
 * and compTicket always returns null, so callers must handle a null IdPair. It has no dependencies
 * to inject.
 */
package com.squareup.compvoidcontroller

import com.squareup.payment.OrderSnapshot
import com.squareup.protos.client.Employee
import com.squareup.protos.client.IdPair
import com.squareup.shared.catalog.models.CatalogDiscount
import com.squareup.tickets.OpenTicket
import javax.inject.Inject

class NoopCompController @Inject constructor() : CompController {

  override fun compTransactionTicket(
    compDiscount: CatalogDiscount,
    employee: Employee?
  ) {
  }

  override fun compTicket(
    openTicket: OpenTicket,
    compDiscount: CatalogDiscount,
    baseOrder: OrderSnapshot,
    employee: Employee?
  ): IdPair? {
    return null
  }
}
