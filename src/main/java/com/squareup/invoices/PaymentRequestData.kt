/*
 * Turns payment requests into rows of display text (label, due date, amount, status and color)
 * plus an editable flag. The injected Factory has two paths. createForDetails starts from
 * read-only info, takes status text and color from a display state, and marks every row read-only.
 * createForEditing computes each request's amount from the invoice total and formats due dates
 * from the first-sent date, leaving the status empty. Editing rows lock once the remainder request
 * has a positive completed amount, except the remainder row itself.
 */
package com.squareup.invoices

import androidx.annotation.ColorRes
import androidx.annotation.VisibleForTesting
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.protos.client.invoice.InvoiceDisplayDetails
import com.squareup.protos.client.invoice.PaymentRequest
import com.squareup.protos.common.Money
import com.squareup.protos.common.time.YearMonthDay
import com.squareup.text.Formatter
import com.squareup.text.MediumForm
import com.squareup.util.Clock
import com.squareup.util.Res
import java.text.DateFormat
import javax.inject.Inject

/**
 * View/edit data computed for a single payment request.
 */
class PaymentRequestData @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) constructor(
  val requestType: CharSequence,
  val formattedDueDate: CharSequence,
  val formattedAmount: CharSequence,
  val statusText: CharSequence,
  val isEditable: Boolean,
  @ColorRes val statusColor: Int
) {

  internal class Factory @Inject constructor(
    private val res: Res,
    private val moneyFormatter: Formatter<Money>,
    @MediumForm private val dateFormat: DateFormat,
    private val displayStateFactory: PaymentRequestDisplayState.Factory,
    private val clock: Clock
  ) {

    fun createForDetails(paymentRequestReadOnlyInfoList: List<PaymentRequestReadOnlyInfo>): List<PaymentRequestData> {
      // Labels are built for the whole list at once and then matched to rows by index, so labels
      // must return one entry per request, in the same order.
      val labels = paymentRequestReadOnlyInfoList.map { it.paymentRequest }.labels(res)

      return paymentRequestReadOnlyInfoList.mapIndexed { index, request ->
        createForDetails(labels[index], request)
      }
    }

    private fun createForDetails(
      label: CharSequence,
      paymentRequestReadOnlyInfo: PaymentRequestReadOnlyInfo
    ): PaymentRequestData {
      val displayState = displayStateFactory.fromPaymentRequestReadOnlyInfo(
          paymentRequestReadOnlyInfo)

      // Detail rows are never editable. Status text and color come from the same display state,
      // and the due date is shown as a plain date.
      return PaymentRequestData(
          label,
          formatDueDate(DateType.DateOnly, paymentRequestReadOnlyInfo.dueDate, dateFormat, res),
          moneyFormatter.format(paymentRequestReadOnlyInfo.requestedAmount),
          displayState.getDisplayString(res, moneyFormatter),
          isEditable = false,
          statusColor = displayState.colorId
      )
    }

    fun createForEditing(
      paymentRequests: List<PaymentRequest>,
      paymentRequestStates: List<InvoiceDisplayDetails.PaymentRequestState>?,
      invoiceAmount: Money,
      invoiceFirstSentDate: YearMonthDay
    ): List<PaymentRequestData> {

      // Finds the state that belongs to the remainder request. The states list may be null, and a
      // missing state leads to the zero fallback below.
      val remainderPaymentRequestState = paymentRequests.getRemainderPaymentRequest()
          .findPaymentRequestState(paymentRequestStates)

      // If there isn't a remainder payment request state, it can be considered $0 paid.
      val completedAmount = remainderPaymentRequestState?.completed_amount
          ?: MoneyBuilder.of(0, invoiceAmount.currency_code)

      // Any amount collected on the remainder request makes the whole invoice count as partially
      // paid for editing purposes.
      val isPartiallyPaid = MoneyMath.greaterThanZero(completedAmount)

      // If the amounts cannot be calculated, no rows are produced at all.
      val requestsAndAmounts = paymentRequests.calculateAmounts(invoiceAmount)
          ?: return emptyList()

      return requestsAndAmounts.map { (paymentRequest, amount) ->
        val editable =
          paymentRequest.amount_type == PaymentRequest.AmountType.REMAINDER || !isPartiallyPaid
        val dueDate = paymentRequest.calculateDueDate(invoiceFirstSentDate)

        PaymentRequestData(
            paymentRequest.getPaymentRequestType(res),
            formatDueDate(DateType.DaysUntil(invoiceFirstSentDate, clock), dueDate, dateFormat, res),
            moneyFormatter.format(amount),
            statusText = "",
            isEditable = editable,
            statusColor = -1
        )
      }
    }
  }
}
