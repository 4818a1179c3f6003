/*
 * Extension helpers over invoice protos and their builders that read and rewrite the
 * payment_request list, work out due dates from a first-sent date, compute totals, and turn CRM
 * contacts into invoice contacts. Builder mutators never edit a request in place: each builds a
 * changed copy with newBuilder().apply(block).build() and assigns a new list. Payment method and
 * tipping are read from the last payment request, so updates to tipping go to that entry. The
 * remainder's due date is kept as a day offset from the first-sent date, which is taken from
 * display details, then the scheduled date, then today.
 */
package com.squareup.invoices

import com.squareup.crm.util.getDisplayNameOrNull
import com.squareup.crm.util.getEmail
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.money.minus
import com.squareup.money.plus
import com.squareup.protos.client.invoice.Invoice
import com.squareup.protos.client.invoice.Invoice.Builder
import com.squareup.protos.client.invoice.Invoice.PaymentMethod
import com.squareup.protos.client.invoice.Invoice.PaymentMethod.CARD_ON_FILE
import com.squareup.protos.client.invoice.InvoiceContact
import com.squareup.protos.client.invoice.InvoiceDisplayDetails
import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.REMAINDER
import com.squareup.protos.client.rolodex.Contact
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.protos.common.time.YearMonthDay
import com.squareup.util.Clock
import com.squareup.util.ProtoDates

fun Builder.getRemainderDueOn(firstSentDate: YearMonthDay): YearMonthDay =
    payment_request.getRemainderPaymentRequest().calculateDueDate(firstSentDate)

/**
 * The first-sent date comes from these details, else the invoice's scheduled_at, else today from
 * the clock.
 */
fun InvoiceDisplayDetails.getRemainderDueOn(clock: Clock): YearMonthDay {
  return invoice.payment_request.getRemainderPaymentRequest()
      .calculateDueDate(getFirstSentDate(this, invoice.scheduled_at, clock))
}

/**
 * last() throws NoSuchElementException when payment_request is empty, as do the other readers of
 * the last request below.
 */
fun Builder.getPaymentMethod(): PaymentMethod = payment_request.last().payment_method

fun Builder.getInstrumentToken(): String? = payment_request.getInstrumentToken()

val Builder.isTippingEnabled: Boolean
  get() = payment_request.last().tipping_enabled

fun Invoice.getRemainderDueOn(firstSentDate: YearMonthDay): YearMonthDay =
    payment_request.getRemainderPaymentRequest().calculateDueDate(firstSentDate)

fun Invoice.getPaymentMethod(): PaymentMethod = payment_request.last().payment_method

fun Invoice.getInstrumentToken(): String? = payment_request.getInstrumentToken()

val Invoice.isTippingEnabled: Boolean
  get() = payment_request.last().tipping_enabled

fun Builder.updateDueDate(
  firstSentDate: YearMonthDay,
  newDueDate: YearMonthDay
): Builder = apply {
  updateRemainderPaymentRequest {
    // The new date is stored only as an offset from firstSentDate, so reading it back with a
    // different first-sent date gives a different due date.
    relative_due_on(ProtoDates.countDaysBetweenAsUTC(firstSentDate, newDueDate))
  }
}

fun Builder.updatePaymentMethod(paymentMethod: PaymentMethod): Builder = apply {
  // Card on file does not support deposits or installments.
  if (paymentMethod == CARD_ON_FILE) {
    // Trimming happens before the method is applied, so CARD_ON_FILE is set only on the requests
    // that remain.
    payment_request = payment_request.removeDeposit().removeInstallments()
  } else {
    // Any other method clears the instrument token on every request, since updateInstrumentToken
    // touches each entry.
    updateInstrumentToken(null)
  }

  updateAllPaymentRequests {
    payment_method(paymentMethod)
  }
}

fun Builder.updateInstrumentToken(instrumentToken: String?): Builder = apply {
  updateAllPaymentRequests {
    instrument_token(instrumentToken)
  }
}

fun Builder.setTippingEnabled(allowTips: Boolean): Builder = apply {
  // The last request is removed and a changed copy appended, so it stays last and the readers
  // above see the new flag.
  updateLastPaymentRequest {
    tipping_enabled = allowTips
  }
}

// Replaces the remainder payment request with an updated copy placed at the end of the list.
fun Builder.updateRemainderPaymentRequest(block: PaymentRequest.Builder.() -> Unit): Builder =
    apply {
      val remainder = payment_request.getRemainderPaymentRequest()

      val copy = remainder.newBuilder().apply(block).build()
      // The filter drops every REMAINDER entry, so only the updated copy survives, and it moves to
      // the end after the other requests.
      payment_request(payment_request.filter { it.amount_type != REMAINDER } + copy)
    }

fun Builder.updateAllPaymentRequests(block: PaymentRequest.Builder.() -> Unit): Builder =
    apply {
      payment_request(payment_request.map { request ->
        request.newBuilder().apply(block).build()
      })
    }

fun Builder.updateLastPaymentRequest(block: PaymentRequest.Builder.() -> Unit): Builder {
  // This reassigns the field directly rather than calling payment_request(...), but the result is
  // the same: a new list with the copy appended.
  val last = payment_request.last()
  payment_request = payment_request.toMutableList().apply {
    remove(last)
  }.toList()

  val copy = last.newBuilder().apply(block).build()
  payment_request = payment_request + copy

  return this
}

/**
 * The tip is taken out of the cart total; null handling is left to MoneyMath.subtractNullSafe.
 */
fun Invoice.getTotalWithoutTip(): Money =
  MoneyMath.subtractNullSafe(cart.amounts.total_money, cart.amounts.tip_money)

fun Builder.getTotalWithoutTip(): Money =
  MoneyMath.subtractNullSafe(cart.amounts.total_money, cart.amounts.tip_money)

fun Builder.removePaymentRequests(predicate: (PaymentRequest) -> Boolean): Builder {
  return payment_request(payment_request.filterNot(predicate))
}

/**
 * Details that are not DisplayDetails.Invoice count as absent, so the scheduled date or today is
 * used instead.
 */
fun getFirstSentDate(
  detailsWrapper: DisplayDetails?,
  invoice: Builder,
  clock: Clock
): YearMonthDay =
  getFirstSentDate((detailsWrapper as? DisplayDetails.Invoice)?.details, invoice.scheduled_at, clock)

fun getFirstSentDate(
  detailsWrapper: DisplayDetails?,
  invoice: Invoice,
  clock: Clock
): YearMonthDay =
  getFirstSentDate((detailsWrapper as? DisplayDetails.Invoice)?.details, invoice.scheduled_at, clock)

// Falls back to the scheduled date, then to today.
fun getFirstSentDate(
  invoiceDisplayDetails: InvoiceDisplayDetails?,
  scheduledAt: YearMonthDay?,
  clock: Clock
): YearMonthDay =
  invoiceDisplayDetails?.first_sent_date ?: scheduledAt ?: InvoiceDateUtility.getToday(clock)

fun InvoiceDisplayDetails.isPartiallyPaid(currencyCode: com.squareup.protos.common.CurrencyCode): Boolean {
  // The check uses the payments, refund and cart total held on these details.
  return isPartiallyPaid(payments, refund, invoice.cart.amounts.total_money, currencyCode)
}

// Maps the payer contact to the InvoiceContact object on the invoice.
fun Builder.setPayerFromContact(contact: Contact): Boolean {
  val displayName = contact.getDisplayNameOrNull()
  val email = contact.getEmail()

  // Payer is blank, so return false to indicate the contact is not valid.
  if (displayName.isNullOrBlank() && email.isNullOrBlank()) {
    // The payer field is left unchanged when the contact is rejected.
    return false
  }
  payer(contact.toInvoiceContact())
  return true
}

fun InvoiceDisplayDetails.totalPaid(): Money {
  val currencyCode = invoice.cart.amounts.total_money.currency_code
  // With no payments this returns zero in the cart total's currency, because reduce would throw on
  // an empty list.
  return if (payments.isEmpty()) {
    MoneyBuilder.of(0, currencyCode)
  } else {
    payments.map { it.total_amount }.reduce(Money::plus)
  }
}

fun InvoiceDisplayDetails.totalRemaining(): Money {
  // Tips do not count toward what is owed; for example, a total of 110 with a 10 tip and 40 paid
  // leaves 60.
  return invoice.getTotalWithoutTip() - totalPaid()
}

/**
 * Null in gives null out; the other fields are copied from the contact's profile and its token.
 */
fun Contact?.toInvoiceContact(): InvoiceContact? {
  if (this == null) {
    return null
  }
  val displayNameOrNull = getDisplayNameOrNull()
  val email = getEmail()
  return InvoiceContact.Builder()
      .buyer_billing_address(profile.address)
      .buyer_company_name(profile.company_name)
      .buyer_email(email)
      .buyer_name(displayNameOrNull)
      .buyer_phone_number(profile.phone_number)
      .contact_token(contact_token)
      .build()
}

private fun List<PaymentRequest>?.getInstrumentToken(): String? =
  if (this != null && isFull()) first().instrument_token else null

/**
 * The contact is kept only if at least one of its six fields is set, so an all-null contact is
 * treated as no contact.
 */
fun InvoiceContact?.nullIfAllFieldsNull(): InvoiceContact? = when {
  this != null && (
      buyer_billing_address != null ||
          buyer_company_name != null ||
          buyer_email != null ||
          buyer_name != null ||
          buyer_phone_number != null ||
          contact_token != null) -> this

  else -> null
}
