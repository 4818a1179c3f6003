/*
 * Wraps an invoice PaymentRequest as either a deposit, with its completed amount, removal and
 * date-overlap data, or a balance, with its amount and the deposit's due date; each subclass
 * overrides paymentRequest so that data-class equality and copy include it.
 */
package com.squareup.invoices.workflow.edit.paymentrequest

import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.common.Money
import com.squareup.protos.common.time.YearMonthDay

internal sealed class PaymentRequestType(open val paymentRequest: PaymentRequest) {
  data class Deposit(
    override val paymentRequest: PaymentRequest,
    // Null if there is no completed amount yet
    val completedAmount: Money?,
    val removalInfo: RemovalInfo,
    val overlappingDateValidation: OverlappingDateValidation
  ) : PaymentRequestType(paymentRequest)

  data class Balance(
    override val paymentRequest: PaymentRequest,
    val balanceAmount: Money,
    val depositDueDate: YearMonthDay
  ) : PaymentRequestType(paymentRequest)

  companion object {
    /**
     * Built from empty builders, so none of its proto fields is set.
     */
    val EMPTY_BALANCE = Balance(
        paymentRequest = PaymentRequest.Builder().build(),
        balanceAmount = Money.Builder().build(),
        depositDueDate = YearMonthDay.Builder().build()
    )
  }
}
