/*
 * Contract for voiding with a text reason, either the current transaction's ticket or a specific
 * open ticket against a base order snapshot, which returns an optional IdPair.
 */
package com.squareup.compvoidcontroller

import com.squareup.payment.OrderSnapshot
import com.squareup.protos.client.Employee
import com.squareup.protos.client.IdPair
import com.squareup.tickets.OpenTicket

interface VoidController {
  fun voidTransactionTicket(
    voidReason: String,
    employee: Employee?
  )
  fun voidTicket(
    openTicket: OpenTicket,
    voidReason: String,
    baseOrder: OrderSnapshot,
    employee: Employee?
  ): IdPair?
}
