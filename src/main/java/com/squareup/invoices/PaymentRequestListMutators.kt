/*
 * Edits an invoice's ordered list of payment requests to switch between a single remainder, a run
 * of installments and an optional leading deposit. Each function copies the receiver into a new
 * mutable list, builds any new requests with the proto builders, and returns the copy. The one
 * exception is removeInstallments, which returns the receiver itself when it holds no installment.
 */
package com.squareup.invoices

import com.squareup.protos.client.invoice.InvoiceReminderConfig
import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.FIXED_DEPOSIT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.FIXED_INSTALLMENT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.PERCENTAGE_DEPOSIT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.PERCENTAGE_INSTALLMENT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.REMAINDER

internal fun List<PaymentRequest>.addDefaultInstallments(
    installmentCount: Int = 2,
    reminderConfigs: List<InvoiceReminderConfig>
): List<PaymentRequest> {
  val updatedRequests = this.toMutableList()

  // Each round copies whatever is last at that moment, so added installments chain off each other.
  // For example, [deposit, remainder due 30] with count 2 yields an installment due 30, then one
  // due 60, and after the remainder is dropped the result is [deposit, inst@30, inst@60].
  repeat(installmentCount) {
    // This throws on an empty receiver, since last() needs an element.
    var newInstallment = updatedRequests.last().newBuilder()
    // The token is cleared so the copy does not carry the token of the request it was built from.
    newInstallment.token = null
    newInstallment =
        newInstallment.reminders(reminderConfigs.map { config -> config.toInstance() })

    when (newInstallment.amount_type) {
      PERCENTAGE_INSTALLMENT -> {
        newInstallment.percentage_amount = 0L
        newInstallment.relative_due_on += 30L
      }
      FIXED_INSTALLMENT -> {
        val zeroAmount = newInstallment.fixed_amount.newBuilder().amount(0L).build()
        newInstallment.fixed_amount = zeroAmount
        newInstallment.relative_due_on += 30L
      }
      // A remainder becomes a 0% installment at the same due offset, with no 30-day shift. Only
      // the next copy of it moves 30 days later.
      REMAINDER -> {
        newInstallment.amount_type = PERCENTAGE_INSTALLMENT
        newInstallment.percentage_amount = 0L
        newInstallment.fixed_amount = null
      }
      FIXED_DEPOSIT, PERCENTAGE_DEPOSIT -> throw IllegalStateException(
          "Cannot add installment(s) directly after deposit. List must either " +
              "end in an installment or remainder."
      )
      null -> throw IllegalStateException("payment requests must have amount type")
    }

    updatedRequests.add(newInstallment.build())
  }

  // Every remainder is dropped, including the one the first copy came from, because the
  // installments now cover the balance.
  updatedRequests.removeAll { it.amount_type == REMAINDER }
  return updatedRequests
}

internal fun List<PaymentRequest>.removeInstallments(): List<PaymentRequest> {
  if (this.none { it.isInstallment() }) return this

  // Takes the last installment in list order; it seeds the remainder's payment method, due offset
  // and reminders.
  val lastInstallmentIndex = this.indexOfLast { it.isInstallment() }
  val lastInstallment = this[lastInstallmentIndex]

  val updatedRequests = this.toMutableList()
  updatedRequests.removeAll { it.isInstallment() }

  // An existing remainder is kept as it is. A new remainder is built from the last installment
  // only when none exists, and its reminder tokens are cleared.
  if (updatedRequests.none { it.amount_type == REMAINDER }) {
    val remainder =
      PaymentRequest.Builder()
          .amount_type(REMAINDER)
          .payment_method(lastInstallment.payment_method)
          .tipping_enabled(false)
          .relative_due_on(lastInstallment.relative_due_on)
          .reminders(lastInstallment.reminders.map { it.newBuilder().token(null).build() })
          .build()

    updatedRequests.add(remainder)
  }
  return updatedRequests
}

internal fun List<PaymentRequest>.addDeposit(
  reminderConfigs: List<InvoiceReminderConfig>
): List<PaymentRequest> {
  // The new deposit starts at 0% with due offset 0. It takes its payment method from the first
  // request, so the receiver must not be empty.
  val payment = PaymentRequest.Builder()
      .amount_type(PERCENTAGE_DEPOSIT)
      .payment_method(this.first().payment_method)
      .percentage_amount(0L)
      .tipping_enabled(false)
      .relative_due_on(0L)
      .reminders(reminderConfigs.map { it.toInstance() })
      .build()

  val updatedRequests = this.toMutableList()
  // Inserting at index 0 puts the deposit ahead of every installment or remainder.
  // addDefaultInstallments rejects any list whose last request is a deposit.
  updatedRequests.add(0, payment)
  return updatedRequests
}

internal fun List<PaymentRequest>.removeDeposit(): List<PaymentRequest> {
  val updatedRequests = this.toMutableList()
  // Every deposit is removed, and the remaining requests keep their amounts and due offsets
  // unchanged.
  updatedRequests.removeAll { it.isDepositRequest() }
  return updatedRequests
}
