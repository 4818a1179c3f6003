/*
 * Builds the queued bill tasks that add, capture, complete or cancel tenders, and chooses between
 * tasks that close the whole bill and tasks that record one payment on a bill that stays open. The
 * complete-bill path is used when the PAYMENT_FLOW_USE_PAYMENT_CONFIG feature is off or the
 * PaymentConfig reports the last payment on the bill; otherwise the capture-tenders path is used.
 * Both paths turn each flushed tender into a CompleteTender and share the cart from
 * getCompleteBillCart, which adds the config's previous payments and a Swedish rounding
 * difference. The last CompleteBill built is kept in a field for completeBill(). Instances are
 * made per PaymentConfig through the nested Factory.
 */
package com.squareup.payment

import com.squareup.account.ServerClock
import com.squareup.checkoutflow.datamodels.payment.PaymentConfig
import com.squareup.money.MoneyBuilder
import com.squareup.money.MoneyMath
import com.squareup.money.plus
import com.squareup.payment.tender.BaseTender
import com.squareup.protos.client.ISO8601Date
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.Merchant
import com.squareup.protos.client.bills.AddTendersRequest
import com.squareup.protos.client.bills.Bill
import com.squareup.protos.client.bills.CancelBillRequest
import com.squareup.protos.client.bills.CaptureTendersRequest
import com.squareup.protos.client.bills.Cart
import com.squareup.protos.client.bills.CompleteBillRequest
import com.squareup.protos.client.bills.CompleteTender
import com.squareup.protos.client.bills.RemoveTendersRequest
import com.squareup.protos.client.bills.Tender
import com.squareup.protos.common.CurrencyCode
import com.squareup.protos.common.Money
import com.squareup.queue.CancelTask
import com.squareup.queue.CaptureTask
import com.squareup.queue.LocalPaymentsQueueTask
import com.squareup.queue.bills.AddAndCaptureTendersTask
import com.squareup.queue.bills.AddTendersAndCompleteBillTask
import com.squareup.queue.bills.CancelBill
import com.squareup.queue.bills.CaptureTendersTask
import com.squareup.queue.bills.CompleteBill
import com.squareup.queue.bills.RemoveTendersTask
import com.squareup.server.payment.AdjusterMessages
import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features
import com.squareup.util.Times
import java.util.ArrayList
import java.util.Date
import javax.inject.Inject

/**
 * Switches between the default bill queue tasks and the ones based on PaymentConfig.
 */
class PaymentFlowTaskProvider(
  private val paymentConfig: PaymentConfig,
  private val settings: AccountStatusSettings,
  private val serverClock: ServerClock,
  private val currencyCode: CurrencyCode,
  private val features: Features
) {
  /**
   * Written only by createCompleteBill, which both task-creating methods call on their
   * complete-bill path; the capture path never updates it and nothing clears it, so it holds the
   * last CompleteBill this instance built.
   */
  private var completeBill: CompleteBill? = null

  /**
   * Builds one task that both adds the tenders in addTendersRequest and finishes them, using the
   * same branch rule as createCaptureTask, then copies the fields of the intermediate task into
   * the combined one.
   */
  fun getLocalQueueTask(
    addTendersRequest: AddTendersRequest,
    userInitiated: Boolean,
    flushedTenders: Set<BaseTender>,
    createdAt: Date,
    order: OrderSnapshot,
    billId: IdPair,
    apiClientId: String,
    capturedTenders: List<BaseTender>
  ): LocalPaymentsQueueTask {
    // The feature being off decides the branch by itself; the PaymentConfig is consulted only when
    // the feature is on.
    if (useDefaultTasks() || paymentConfig.isLastPaymentOnBill()) {
      val completeBill =
        createCompleteBill(
            userInitiated,
            flushedTenders,
            createdAt,
            order,
            billId,
            apiClientId,
            capturedTenders
        )
      // Only this combined task receives the previous-payments amount; the add-and-capture task
      // below does not take it.
      return AddTendersAndCompleteBillTask(
          addTendersRequest,
          completeBill.completeBillRequest,
          completeBill.itemizations,
          completeBill.adjustments,
          completeBill.tenders,
          completeBill.ticketId,
          completeBill.clientId,
          paymentConfigPreviousPayments
      )
    } else {
      // The capture task is built only to supply its request and lists to the combined task and is
      // not returned itself.
      val captureTask =
        createCaptureTendersTask(
            flushedTenders,
            createdAt,
            order,
            billId,
            apiClientId,
            capturedTenders
        )
      return AddAndCaptureTendersTask(
          addTendersRequest,
          captureTask.request,
          captureTask.captureTicketId,
          captureTask.clientId,
          captureTask.tenders,
          captureTask.adjustments,
          captureTask.itemizations
      )
    }
  }

  /**
   * Creates a [CaptureTask] for the flushed tenders: a [CompleteBill] by default or for the last
   * payment on the bill, otherwise a [CaptureTendersTask].
   */
  fun createCaptureTask(
    userInitiated: Boolean,
    flushedTenders: Set<BaseTender>,
    createdAt: Date,
    order: OrderSnapshot,
    billId: IdPair,
    apiClientId: String,
    capturedTenders: List<BaseTender>
  ): CaptureTask {
    return if (useDefaultTasks() || paymentConfig.isLastPaymentOnBill()) {
      createCompleteBill(
          userInitiated,
          flushedTenders,
          createdAt,
          order,
          billId,
          apiClientId,
          capturedTenders
      )
    } else {
      createCaptureTendersTask(
          flushedTenders,
          createdAt,
          order,
          billId,
          apiClientId,
          capturedTenders
      )
    }
  }

  /** Creates a CompleteBill for the flushed tenders and keeps it as the most recent one. */
  fun createCompleteBill(
    userInitiated: Boolean,
    flushedTenders: Set<BaseTender>,
    createdAt: Date,
    order: OrderSnapshot,
    billId: IdPair,
    apiClientId: String,
    capturedTenders: List<BaseTender>
  ): CompleteBill {
    // Both lists follow the set's iteration order: tenders carries the history form of each
    // tender, completeTenders the id and amounts sent in the request.
    val tenders = ArrayList<Tender>(flushedTenders.size)
    val completeTenders = ArrayList<CompleteTender>(flushedTenders.size)
    for (baseTender in flushedTenders) {
      tenders.add(baseTender.requireTenderForHistory())
      // A null tip percentage stays null in the request rather than becoming a string.
      val tipPercentage = baseTender.tipPercentage
      completeTenders.add(
          CompleteTender.Builder()
              .tender_id_pair(baseTender.requireTender().tender_id_pair)
              .amounts(
                  CompleteTender.Amounts.Builder()
                      .tip_money(baseTender.tip)
                      .tip_percentage(tipPercentage?.toString())
                      .total_charged_money(baseTender.total)
                      .build()
              )
              .complete_details(baseTender.completeDetails)
              .extra_tender_details(baseTender.completeTenderDetails)
              .build()
      )
    }

    // created_at comes from the caller while completed_at is the server clock at the moment of
    // building, not of sending.
    val dates = Bill.Dates.Builder()
        .created_at(iso8601Date(createdAt))
        .completed_at(iso8601Date(serverClock.currentTime))
        .build()

    val cart = getCompleteBillCart(flushedTenders, order, capturedTenders)

    val completeBillRequest = CompleteBillRequest.Builder()
        .bill_id_pair(billId)
        .merchant(
            Merchant.Builder()
                .merchant_token(settings.userSettings.token)
                .build()
        )
        .tender(completeTenders)
        .cart(cart)
        .dates(dates)
        .is_amendable(settings.shouldUseBillAmendments())
        .complete_bill_type(
            when {
              // A false userInitiated marks the bill as completed by a client timeout rather than
              // by a person.
              userInitiated -> CompleteBillRequest.CompleteBillType.COMPLETE_BILL_HUMAN_INITIATED
              else -> CompleteBillRequest.CompleteBillType.COMPLETE_BILL_CLIENT_INITIATED_TIMEOUT
            }
        )
        .build()

    // Overwrites the previously kept CompleteBill on every call.
    this.completeBill = CompleteBill(
        completeBillRequest,
        AdjusterMessages.asItemizationMessages(
            order.getItemizationsForRequest()
        ),
        AdjusterMessages.asAdjustmentMessages(
            order.getAdjustmentsForRequest()
        ),
        tenders,
        order.ticketId,
        apiClientId,
        paymentConfigPreviousPayments
    )

    // The field was assigned a non-null value just above.
    return completeBill!!
  }

  /**
   * Builds a request like the complete-bill one but without is_amendable or a complete-bill type,
   * and does not store the result in the completeBill field.
   */
  private fun createCaptureTendersTask(
    flushedTenders: Set<BaseTender>,
    createdAt: Date,
    order: OrderSnapshot,
    billId: IdPair,
    apiClientId: String,
    capturedTenders: List<BaseTender>
  ): CaptureTendersTask {
    val tenders = ArrayList<Tender>()
    val completeTenders = ArrayList<CompleteTender>()
    for (baseTender in flushedTenders) {
      tenders.add(baseTender.requireTenderForHistory())
      completeTenders.add(
          CompleteTender.Builder()
              .tender_id_pair(baseTender.requireTender().tender_id_pair)
              .amounts(
                  CompleteTender.Amounts.Builder()
                      .tip_money(baseTender.tip)
                      .tip_percentage(baseTender.tipPercentage?.toString())
                      .total_charged_money(baseTender.total)
                      .build()
              )
              .complete_details(baseTender.completeDetails)
              .extra_tender_details(baseTender.completeTenderDetails)
              .build()
      )
    }

    val completeBillCart = getCompleteBillCart(flushedTenders, order, capturedTenders)
    val dates = Bill.Dates.Builder()
        .created_at(iso8601Date(createdAt))
        .completed_at(iso8601Date(serverClock.currentTime))
        .build()
    val captureTendersRequest = CaptureTendersRequest.Builder()
        .bill_id_pair(billId)
        .tenders(completeTenders)
        .cart(completeBillCart)
        .dates(dates)
        .merchant(
            Merchant.Builder()
                .merchant_token(settings.userSettings.token)
                .build()
        )
        .build()

    // A null ticket id becomes an empty string here, while the complete-bill path passes
    // order.ticketId through unchanged; note adjustments come before itemizations in this
    // constructor.
    return CaptureTendersTask(
        captureTendersRequest,
        apiClientId,
        order.ticketId ?: "",
        tenders,
        AdjusterMessages.asAdjustmentMessages(order.getAdjustmentsForRequest()),
        AdjusterMessages.asItemizationMessages(order.getItemizationsForRequest())
    )
  }

  /**
   * Gets the bill's [Cart].
   */
  private fun getCompleteBillCart(
    flushedTenders: Set<BaseTender>,
    order: OrderSnapshot,
    capturedTenders: List<BaseTender>
  ): Cart {
    // The total starts at zero in the provider's currency so an empty flushed set yields a zero
    // total.
    var tendersTotal = zeroMoney
    // The tip starts as null so that the absence of any tip can be told apart from a zero tip.
    var tendersTip: Money? = null
    var isPaymentSignatureOnFile = true

    for (baseTender in flushedTenders) {
      // The sum is asserted non-null, so a null result from MoneyMath.sum throws.
      tendersTotal = MoneyMath.sum(
          tendersTotal,
          baseTender.total
      )!!
      tendersTip = MoneyMath.sumNullSafe(
          tendersTip,
          baseTender.tip
      )
      // Stays true only if no flushed tender supports a paper signature and tip; an empty set
      // leaves it true. Example: two tenders returning false and false keep it true, while any
      // tender returning true makes it false for the rest of the loop.
      isPaymentSignatureOnFile =
        isPaymentSignatureOnFile and !baseTender.supportsPaperSigAndTip()
    }

    // When no flushed tender supports a paper signature and tip and no tip is known,
    // the tip is sent as zero instead of null.
    val tip = if (isPaymentSignatureOnFile && tendersTip == null) {
      zeroMoney
    } else {
      tendersTip
    }

    // Null when the feature is off, so the cart total is then just the flushed tenders. Example:
    // flushed tenders totalling 5.00 with 10.00 already paid on the bill give a cart total of
    // 15.00.
    val previousPayments = paymentConfigPreviousPayments
    // The rounding difference is taken from the unbounded remaining amount, so an overpaid order
    // still yields a difference.
    return order.getCartProtoForBill(
        if (previousPayments != null) tendersTotal.plus(previousPayments) else tendersTotal,
        tip,
        SwedishRounding.getDifference(getUnboundedRemainingAmountDue(order, capturedTenders))
    )
  }

  /**
   * Converts a Date to the ISO 8601 proto form used for both bill dates.
   */
  private fun iso8601Date(date: Date) = ISO8601Date.Builder()
      .date_string(Times.asIso8601(date))
      .build()

  /**
   * Returns the order's amount due minus the amounts of the captured tenders, without bounding
   * the result.
   */
  private fun getUnboundedRemainingAmountDue(
    order: OrderSnapshot,
    capturedTenders: List<BaseTender>
  ): Money {
    // Only captured tenders are subtracted, not flushed ones. Example: amount due 10.00 and
    // captured amounts 4.00 and 7.00 give -1.00, and the negative value is returned unclamped.
    var remainingAmountDue = order.amountDue

    for (baseTender in capturedTenders) {
      remainingAmountDue = MoneyMath.subtract(
          remainingAmountDue,
          baseTender.amount
      )!!
    }

    return remainingAmountDue
  }

  /** Get the most recently created CompleteBill, if any  */
  fun completeBill(): CompleteBill? = completeBill

  /**
   * Creates a [CancelTask]: a [RemoveTendersTask] when PaymentConfig is in use and the payment
   * doesn't collect the total amount of the bill, otherwise a [CancelBill].
   */
  fun cancelTenders(
    billId: IdPair,
    reason: CancelBillRequest.CancelBillType,
    merchantToken: String,
    capturedTenders: List<BaseTender>,
    canceledTenders: Set<BaseTender>,
    flushedTenders: Set<BaseTender>
  ): CancelTask {
    // Removes individual tenders only when the feature is on and the payment does not collect the
    // bill's whole amount; otherwise the entire bill is canceled. The reason and merchantToken
    // parameters are used only for CancelBill, while the remove path takes the token from
    // settings.
    return if (!useDefaultTasks() && !paymentConfig.collectingTotalAmountOfBill()) {
      // Remove the canceled, captured and flushed tenders.
      val removeTenderIds = mutableListOf<RemoveTendersRequest.RemoveTender>()
      // Entries are appended in the order canceled, captured, flushed, and a tender present in
      // more than one collection appears once per collection.
      for (baseTender in canceledTenders) {
        val removeTender = RemoveTendersRequest.RemoveTender.Builder()
            .tender_id_pair(baseTender.idPair)
            .tender_type(baseTender.tenderType)
            .build()
        removeTenderIds.add(removeTender)
      }
      for (baseTender in capturedTenders) {
        val removeTender = RemoveTendersRequest.RemoveTender.Builder()
            .tender_id_pair(baseTender.idPair)
            .tender_type(baseTender.tenderType)
            .build()
        removeTenderIds.add(removeTender)
      }
      for (baseTender in flushedTenders) {
        val removeTender = RemoveTendersRequest.RemoveTender.Builder()
            .tender_id_pair(baseTender.idPair)
            .tender_type(baseTender.tenderType)
            .build()
        removeTenderIds.add(removeTender)
      }
      val merchant = Merchant.Builder()
          .merchant_token(settings.userSettings.token)
          .build()
      RemoveTendersTask(
          billId,
          merchant,
          removeTenderIds
      )
    } else {
      CancelBill(billId, reason, merchantToken)
    }
  }

  @Suppress("RedundantIf")
  private fun useDefaultTasks(): Boolean {
    // Returns true exactly when the PAYMENT_FLOW_USE_PAYMENT_CONFIG feature is disabled.
    if (features.isEnabled(Features.Feature.PAYMENT_FLOW_USE_PAYMENT_CONFIG)) {
      return false
    }
    return true
  }

  /**
   * Recomputed on each access, so it follows the feature flag's current state; null when the
   * feature is off.
   */
  private val paymentConfigPreviousPayments: Money?
    get() = if (features.isEnabled(Features.Feature.PAYMENT_FLOW_USE_PAYMENT_CONFIG)) {
      paymentConfig.amountPaidOnBill
    } else {
      null
    }

  /**
   * A new zero amount in the provider's currency on every access.
   */
  private val zeroMoney: Money
    get() = MoneyBuilder.of(0L, currencyCode)

  /**
   * Holds the dependencies shared by all providers so callers supply only the PaymentConfig when
   * creating one.
   */
  class Factory @Inject constructor(
    private val settings: AccountStatusSettings,
    private val serverClock: ServerClock,
    private val currencyCode: CurrencyCode,
    private val features: Features
  ) {
    fun create(paymentConfig: PaymentConfig): PaymentFlowTaskProvider =
        PaymentFlowTaskProvider(paymentConfig, settings, serverClock, currencyCode, features)
  }
}
