/*
 * Maps a payment request's completed and requested amounts and its due date to one of five display
 * states, then turns that state into a localized label and a color resource. Factory does the
 * classification using an injected clock. Callers then read getDisplayString and colorId from the
 * state it returns.
 */
package com.squareup.invoices

import com.squareup.money.MoneyMath
import com.squareup.protos.common.Money
import com.squareup.sdk.reader.api.R
import com.squareup.text.Formatter
import com.squareup.util.Clock
import com.squareup.util.Res

import javax.inject.Inject

internal sealed class PaymentRequestDisplayState {
   object Paid : PaymentRequestDisplayState()
   data class PartiallyPaid(
      val completedAmount: Money,
      val remainingAmount: Money
   ) : PaymentRequestDisplayState()

   data class Unpaid(val unpaidAmount: Money) : PaymentRequestDisplayState()
   data class Overdue(
      val completedAmount: Money,
      val overdueAmount: Money
   ) : PaymentRequestDisplayState()

   object Unknown : PaymentRequestDisplayState()

   /**
    * Only PartiallyPaid inserts an amount into its label, the formatted paid amount. Unpaid uses a
    * fixed string even though it holds the unpaid amount.
    */
   fun getDisplayString(
      res: Res,
      moneyFormatter: Formatter<Money>
   ): CharSequence = when (this) {
      Paid -> res.getString(R.string.partial_payments_paid)
      Unknown -> res.getString(R.string.partial_payments_unknown)
      is Overdue -> getOverdueText(this.completedAmount, this.overdueAmount, moneyFormatter, res)
      is Unpaid -> res.getString(R.string.partial_payments_unpaid)
      is PartiallyPaid -> res.phrase(R.string.partial_payments_partially_paid)
            .put("amount_paid", moneyFormatter.format(completedAmount))
            .format()
   }

   /**
    * Only Paid and Overdue get their own colors; Unpaid, PartiallyPaid and Unknown all share dark
    * gray.
    */
   val colorId: Int get() = when (this) {
      Paid -> R.color.marin_green
      is Overdue -> R.color.marin_red
      else -> R.color.marin_dark_gray
   }

   class Factory @Inject constructor(private val clock: Clock) {
      fun fromPaymentRequestReadOnlyInfo(paymentRequestReadOnlyInfo: PaymentRequestReadOnlyInfo): PaymentRequestDisplayState {
         val completedAmount = paymentRequestReadOnlyInfo.completedAmount
         val requestedAmount = paymentRequestReadOnlyInfo.requestedAmount
         val dueDate = paymentRequestReadOnlyInfo.dueDate

         // Branch order matters here. Full or over-payment counts as Paid even after the due date.
         // A past-due request is Overdue before the zero check runs, so a late request with
         // nothing paid is Overdue, not Unpaid. For example, with 100 requested and 40 completed,
         // a due date of yesterday gives Overdue(40, 60) and a due date of tomorrow gives
         // PartiallyPaid(40, 60).
         return when {
            MoneyMath.greaterThanOrEqualTo(completedAmount, requestedAmount) -> Paid
            InvoiceDateUtility.beforeToday(dueDate, clock) -> Overdue(completedAmount, MoneyMath.subtract(requestedAmount, completedAmount))
            MoneyMath.isZero(completedAmount) -> Unpaid(requestedAmount)
            MoneyMath.greaterThan(requestedAmount, completedAmount) -> PartiallyPaid(completedAmount, MoneyMath.subtract(requestedAmount, completedAmount))
            else -> Unknown
         }

      }
   }
}
