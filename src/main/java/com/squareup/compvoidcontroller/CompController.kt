/*
 * Contract for applying a comp discount, either to the current transaction's ticket with no
 * result, or to a given open ticket built on a base order snapshot, which returns an optional
 * IdPair.
 */
package com.squareup.compvoidcontroller

import com.squareup.payment.OrderSnapshot
import com.squareup.protos.client.Employee
import com.squareup.protos.client.IdPair
import com.squareup.shared.catalog.models.CatalogDiscount
import com.squareup.tickets.OpenTicket

interface CompController {
  fun compTransactionTicket(
    compDiscount: CatalogDiscount,
    employee: Employee?
  )

  fun compTicket(
    openTicket: OpenTicket,
    compDiscount: CatalogDiscount,
    baseOrder: OrderSnapshot,
    employee: Employee?
  ): IdPair?
}
