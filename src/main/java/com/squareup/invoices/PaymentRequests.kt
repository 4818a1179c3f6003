package com.squareup.invoices

import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.phrase.Phrase
import com.squareup.protos.client.invoice.InvoiceDisplayDetails
import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.client.invoice.PaymentRequest.AmountType
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.FIXED_DEPOSIT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.FIXED_INSTALLMENT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.PERCENTAGE_DEPOSIT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.PERCENTAGE_INSTALLMENT
import com.squareup.protos.client.invoice.PaymentRequest.AmountType.REMAINDER
import com.squareup.protos.common.Money
import com.squareup.protos.common.time.YearMonthDay
import com.squareup.sdk.reader.api.R
import com.squareup.util.ProtoDates
import com.squareup.util.Res
import com.squareup.util.isAfter
import com.squareup.util.isBefore
import com.squareup.util.isSameDayAs
import com.squareup.util.minus
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat

/**
 * @param dateType either shows only the formatted [dueDate], or the days until/since [dueDate],
 * calculated from today (taken from the type's clock) and the sent date.
 * @param dueDate Date to be displayed as the payment request's due date
 * @param dateFormatter [DateFormat] for the due date
 * @param res [Res] for obtaining localized strings
 */
fun formatDueDate(
  dateType: DateType,
  dueDate: YearMonthDay,
  dateFormatter: DateFormat,
  res: Res
): CharSequence {
  // The DateOnly branch returns directly, so only the DaysUntil phrases reach the due_date fill
  // below.
  val rawDueDatePhrase = when (dateType) {
    is DateType.DateOnly -> return res.phrase(R.string.partial_payments_due_date)
        .put("due_date", InvoiceDateUtility.getYMDDateString(dueDate, dateFormatter))
        .format()
    is DateType.DaysUntil -> {
      val today = InvoiceDateUtility.getToday(dateType.clock)
      val sentDate = dateType.sentDate
      // Order matters: a request due today reads "due today" even if it was also sent today, and
      // "upon receipt" applies only while the due date is still ahead.
      when {
        today.isSameDayAs(dueDate) ->
          res.phrase(R.string.partial_payments_due_today)
        dueDate.isAfter(today) && sentDate.isSameDayAs(dueDate) ->
          res.phrase(R.string.partial_payments_due_upon_receipt)
        dueDate.isBefore(today) ->
          dueDaysAgo(today - dueDate, res)
        // Once the send date has passed, days are counted from today; otherwise, when the send
        // date is today or later, they are counted from the send date.
        sentDate.isBefore(today) ->
          dueWithinDays(dueDate - today, res)
        else ->
          dueWithinDays(dueDate - sentDate, res)
      }
    }
  }
  return rawDueDatePhrase
      .put("due_date", dateFormatter.format(ProtoDates.getDateForYearMonthDay(dueDate)))
      .format()
}

/**
 * Sorts [PaymentRequest]s returned by the backend into an order that makes sense for
 * client displays.
 *
 * The sort order groups payment requests by amount type:
 *
 * - deposit
 * - percentage installments
 * - fixed installments
 * - balance
 *
 */
fun sortedPaymentRequests(paymentRequests: List<PaymentRequest>): List<PaymentRequest> {
  return paymentRequests.sortedWith(Comparator { first, second ->
    val order = listOf(
        PERCENTAGE_DEPOSIT, FIXED_DEPOSIT, PERCENTAGE_INSTALLMENT, FIXED_INSTALLMENT, REMAINDER
    )
    // indexOf gives -1 for a type not in the order list, so such requests sort ahead of deposits.
    // sortedWith is stable, so requests of the same type keep the backend's order.
    order.indexOf(first.amount_type) - order.indexOf(second.amount_type)
  })
}

fun List<PaymentRequest>.sorted(): List<PaymentRequest> {
  return sortedPaymentRequests(this)
}

fun PaymentRequest.calculateAmount(totalMoney: Money): Money {
  return when (amount_type) {
    // Fixed amounts are returned as stored and ignore totalMoney.
    FIXED_DEPOSIT, FIXED_INSTALLMENT -> fixed_amount
    PERCENTAGE_DEPOSIT, PERCENTAGE_INSTALLMENT -> calculatePercentageAmount(this, totalMoney)
    REMAINDER -> throw IllegalArgumentException(
        "Can't calculate the amount for a REMAINDER; use calculateRemainderAmount instead.")
    else -> throw IllegalArgumentException("Unknown Amount Type: $amount_type")
  }
}

fun List<PaymentRequest>.calculateBalanceAmount(invoiceAmount: Money): Money {
  // With no deposit the balance is the full invoice amount.
  return firstOrNull { it.isDepositRequest() }
      ?.let { depositPaymentRequest ->
        val depositAmount = depositPaymentRequest.calculateAmount(invoiceAmount)
        // Only the first deposit found is subtracted.
        MoneyMath.subtract(invoiceAmount, depositAmount)
      } ?: invoiceAmount
}

fun List<PaymentRequest>?.calculateRemainderAmount(invoiceAmount: Money): Money? {
  return when {
    this == null -> null
    this.isEmpty() -> MoneyBuilder.of(0L, invoiceAmount.currency_code)
    // A single request is taken to cover the whole invoice, whatever its type.
    this.size == 1 -> invoiceAmount
    else -> {
      // reduce throws when every request is a REMAINDER, since it needs at least one element.
      // calculateAmount throws for unknown types.
      this.filter { it.amount_type != REMAINDER }
          .map { it.calculateAmount(invoiceAmount) }
          .reduce { acc, amount -> MoneyMath.sum(acc, amount) }
          .let { amounts ->
            MoneyMath.subtract(invoiceAmount, amounts)
          }
    }
  }
}

fun List<PaymentRequest>?.calculateAmounts(invoiceAmount: Money): List<Pair<PaymentRequest, Money>>? {
  if (this == null) {
    return null
  }

  val paymentRequestAmountPairs = mutableListOf<Pair<PaymentRequest, Money>>()

  // Only deposits reduce this balance. Fixed installments do not, so percentage installments are
  // shares of the invoice minus deposits.
  var balanceAmount = invoiceAmount

  // First try to figure out all of the fixed amounts, deposits, and installments,
  // so that we know the remaining balance for percentage installments.
  this.forEach { paymentRequest ->
    when (checkNotNull(paymentRequest.amount_type) { "Payment request must have amount type" }) {
      // The REMAINDER gets the balance as it stands when reached, so it reflects only deposits
      // earlier in the list; a sorted list puts deposits first.
      REMAINDER -> paymentRequestAmountPairs.add(paymentRequest to balanceAmount)
      FIXED_DEPOSIT, PERCENTAGE_DEPOSIT -> {
        val amount = paymentRequest.calculateAmount(invoiceAmount)
        balanceAmount = MoneyMath.subtract(balanceAmount, amount)
        paymentRequestAmountPairs.add(paymentRequest to amount)
      }
      FIXED_INSTALLMENT -> paymentRequestAmountPairs.add(
          paymentRequest to paymentRequest.fixed_amount)
      PERCENTAGE_INSTALLMENT -> {
        // Do nothing here; deal with these at the end.
      }
      else -> {
        // Unknown types of payment requests are skipped.
      }
    }
  }

  // Sizes also differ when unknown types were skipped, and the filtered list may then be empty.
  // Percentage installments are appended last, after the other requests in input order.
  if (paymentRequestAmountPairs.size != this.size) {
    // We have PercentageInstallments left to figure out, since our paymentRequestAmountPairs
    // size is smaller than our total paymentRequests size.
    this.filter { it.amount_type == PERCENTAGE_INSTALLMENT }
        .calculateAmountPercentageInstallments(balanceAmount)
        .let { paymentRequestAmountPairs.addAll(it) }
  }
  return paymentRequestAmountPairs
}

/**
 * Updates this instance using its [relative_due_on][PaymentRequest.relative_due_on] in
 * preparation for sending to square.
 *
 * This is the opposite action of [calculateDueDate].
 *
 * @param firstSentDate Date the invoice is first sent. Used as the basis for the
 * update's calculation.
 * @param newDueDate Due date the user selected in the app that needs to be sent
 * to square for persisting.
 */
fun PaymentRequest.Builder.updateDueDate(
  firstSentDate: YearMonthDay,
  newDueDate: YearMonthDay
): PaymentRequest.Builder {
  // Stores the day offset from the first send date; calculateDueDate adds it back.
  return relative_due_on(ProtoDates.countDaysBetweenAsUTC(firstSentDate, newDueDate))
}

/**
 * Calculates the due date for the [PaymentRequest] based on it's
 * [relative_due_on][PaymentRequest.relative_due_on].
 * @param firstSentDate the date the first [PaymentRequest] was sent, used as the basis
 * for calculation.
 */
fun PaymentRequest.calculateDueDate(firstSentDate: YearMonthDay): YearMonthDay {
  val daysUntilDue = relative_due_on

  // relative_due_on is checked before toInt so an out-of-range value throws instead of wrapping to
  // a wrong date.
  if (daysUntilDue < Int.MIN_VALUE || daysUntilDue > Int.MAX_VALUE) {
    throw IllegalArgumentException(
        "Cannot calculate due date: relative_due_on not within int bounds. " +
            "Value=${this.relative_due_on}"
    )
  }

  return ProtoDates.addDays(firstSentDate, daysUntilDue.toInt())
}

fun PaymentRequest.getPaymentRequestType(res: Res): CharSequence {
  return when (amount_type) {
    REMAINDER -> res.getString(R.string.partial_payments_balance)
    FIXED_DEPOSIT, PERCENTAGE_DEPOSIT -> res.getString(R.string.partial_payments_deposit)
    FIXED_INSTALLMENT, PERCENTAGE_INSTALLMENT ->
      res.getString(R.string.partial_payments_installment)
    else -> res.getString(R.string.partial_payments_unknown)
  }
}

fun PaymentRequest.isPercentageType(): Boolean {
  return amount_type == PERCENTAGE_INSTALLMENT || amount_type == PERCENTAGE_DEPOSIT
}

fun PaymentRequest.isFixedAmountType(): Boolean {
  return amount_type == FIXED_INSTALLMENT || amount_type == FIXED_DEPOSIT
}

fun PaymentRequest.findPaymentRequestState(
  paymentRequestStates: List<InvoiceDisplayDetails.PaymentRequestState>?
): InvoiceDisplayDetails.PaymentRequestState? {
  // Matches by token; a null state list gives null.
  return paymentRequestStates?.firstOrNull { it.token == token }
}

/**
 * Traversal to find [REMAINDER][PaymentRequest.AmountType.REMAINDER] [PaymentRequest]
 * in the collection. Intended to be used to search sorted [PaymentRequest] lists.
 * @throws IllegalStateException if no remainder amount present
 */
fun List<PaymentRequest>?.getRemainderPaymentRequest(): PaymentRequest {
  return getIndexedPaymentRequestByTypes(REMAINDER).value
      ?: error("Didn't have a REMAINDER type PaymentRequest.")
}

/**
 * Traverse the collection to find a deposit [PaymentRequest].
 *
 * Since this may return null, it can be used to search for a deposit in unsorted collections.
 */
fun List<PaymentRequest>?.getDeposit(): PaymentRequest? {
  return getIndexedPaymentRequestByTypes(PERCENTAGE_DEPOSIT, FIXED_DEPOSIT).value
}

/**
 * Traversal to find the [PaymentRequest] with one of the given [AmountType]s.
 * Used to search sorted [PaymentRequest] lists for particular entries.
 */
fun List<PaymentRequest>?.getIndexedPaymentRequestByTypes(
  vararg amountTypes: AmountType
): IndexedValue<PaymentRequest?> {
  // A null or empty list throws IllegalStateException, even for getDeposit. A list without any
  // matching type yields IndexedValue(-1, null).
  if (this == null || this.isEmpty()) {
    error("Didn't have any PaymentRequest; this should never happen.")
  }

  val i = this.indexOfFirst { it.amount_type in amountTypes }
  return IndexedValue(i, if (i >= 0) this[i] else null)
}

fun List<PaymentRequest>?.hasDepositRequest(): Boolean {
  return this?.any { pr ->
    pr.amount_type == PERCENTAGE_DEPOSIT || pr.amount_type == FIXED_DEPOSIT
  } ?: false
}

/**
 * Is `true` when this is a deposit [PaymentRequest].
 */
fun PaymentRequest.isDepositRequest(): Boolean = when (amount_type) {
  PERCENTAGE_DEPOSIT, FIXED_DEPOSIT -> true
  else -> false
}

/**
 * Is `true` when this is a non-deposit, installment type [PaymentRequest].
 */
fun PaymentRequest.isInstallment(): Boolean = when (amount_type) {
  PERCENTAGE_INSTALLMENT, FIXED_INSTALLMENT -> true
  else -> false
}

fun PaymentRequest.getCompletedAmount(displayDetails: DisplayDetails.Invoice?): Money? {
  val paymentRequestStates = displayDetails
      ?.details
      ?.payment_request_state
  return findPaymentRequestState(paymentRequestStates)?.completed_amount
}

/**
 * Calculates the installments number for given Payment Request based on a list
 * @param index is the index of the [PaymentRequest] within a given list which the
 * installment number will be calculated for
 */
fun List<PaymentRequest>.calculateInstallmentNumber(index: Int): Int {
  check(any { it.isInstallment() }) {
    "To calculate payment number, list must contains installments."
  }

  // An index outside the list throws IndexOutOfBoundsException here.
  check(this[index].isInstallment()) {
    "$index must refer to the index of an installment."
  }

  val installmentWithoutOffsets = indexOfFirst { it.isInstallment() }
  // Numbering assumes installments sit together after any leading deposit. For [deposit,
  // installment, installment] and index 2: 2 - 1 + 1 = 2.
  return index - installmentWithoutOffsets + 1
}

/**
 * Pairs each percentage installment with its amount, calculated from its percentage
 * of [balanceAmount].
 */
private fun List<PaymentRequest>.calculateAmountPercentageInstallments(
  balanceAmount: Money
): List<Pair<PaymentRequest, Money>> {

  check(this.all { it.amount_type == PERCENTAGE_INSTALLMENT }) {
    "Must have only percentage installments"
  }

  // toInt drops any fractional part of the percentage.
  val installmentPercentages = map { it.percentage_amount.toInt() }
  val amounts = installmentPercentages.calculatePercentageAmounts(balanceAmount)

  return this.mapIndexed { i, paymentRequest -> paymentRequest to amounts[i] }
}

fun List<PaymentRequest>.labels(res: Res): List<CharSequence> {
  return when (PaymentRequestsConfig.fromPaymentRequests(this)) {
    PaymentRequestsConfig.FULL, PaymentRequestsConfig.DEPOSIT_REMAINDER ->
      map { it.getPaymentRequestType(res) }
    PaymentRequestsConfig.DEPOSIT_INSTALLMENTS -> mapIndexed { i, paymentRequest ->
      if (paymentRequest.isDepositRequest()) {
        paymentRequest.getPaymentRequestType(res)
      } else {
        // The raw index is used, so a deposit at index 0 makes the first installment number 1;
        // this relies on the deposit coming first.
        res.phrase(R.string.payment_request_number).put("number", i).format()
      }
    }
    PaymentRequestsConfig.INSTALLMENTS -> mapIndexed { i, _ ->
      res.phrase(R.string.payment_request_number).put("number", i + 1).format()
    }
    PaymentRequestsConfig.INVALID ->
      error("Invalid configuration type: ${map { it.amount_type }}")
  }
}

/**
 * Calculates the amount of a percentage type [PaymentRequest] for the given [invoiceAmount].
 *
 * @param invoiceAmount [Money] amount the invoice is written for.
 * @return [Money] representation of the calculated amount from the percentage type request.
 */
private fun calculatePercentageAmount(
  paymentRequest: PaymentRequest,
  invoiceAmount: Money
): Money {
  val percent = BigDecimal(paymentRequest.percentage_amount)
  // UNNECESSARY throws ArithmeticException if the product needs rounding. For example, 1002 cents
  // at 25 percent gives 25050, which divides to 250.5 and rounds HALF_DOWN to 250.
  val amount = MoneyMath.multiply(invoiceAmount, percent, RoundingMode.UNNECESSARY)
  return MoneyMath.divide(amount, BigDecimal.valueOf(100), RoundingMode.HALF_DOWN)
}

private fun dueWithinDays(days: Long, res: Res): Phrase {
  return (
      if (days == 1L)
        res.phrase(R.string.partial_payments_due_within_future_date_singular)
      else
        res.phrase(R.string.partial_payments_due_within_future_date_plural)
      ).put("days", days.toString())
}

private fun dueDaysAgo(days: Long, res: Res): Phrase {
  return (
      if (days == 1L)
        res.phrase(R.string.partial_payments_due_within_past_date_singular)
      else
        res.phrase(R.string.partial_payments_due_within_past_date_plural)
      ).put("days", days.toString())
}
