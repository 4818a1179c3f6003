/*
 * Captures already-authorized tenders for a bill and, from the same request, rebuilds a local bill
 * history record. On the RPC thread it first clears a matching dangling authorization, then calls
 * the capture service and logs the response to the transaction ledger. The main thread then turns
 * the response status into a SimpleResponse. The injected fields are set only by inject, so it
 * must run before callOnRpcThread. Bill history is built by pairing each tender with the request's
 * CompleteTender that shares its client ID, and its date is parsed from the request's completion
 * timestamp.
 */
package com.squareup.queue.bills

import com.squareup.billhistory.Bills
import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.BillHistoryId
import com.squareup.billhistory.model.TenderHistory
import com.squareup.checkoutflow.datamodels.payment.DanglingAuth
import com.squareup.logging.RemoteLog
import com.squareup.payment.DanglingPayment
import com.squareup.payment.OrderTaskHelper
import com.squareup.payment.ledger.TransactionLedgerManager
import com.squareup.protos.client.bills.CaptureTendersRequest
import com.squareup.protos.client.bills.CaptureTendersResponse
import com.squareup.protos.client.bills.CompleteTender
import com.squareup.protos.client.bills.Tender
import com.squareup.protos.common.Money
import com.squareup.queue.CaptureTask
import com.squareup.queue.RpcThreadTask
import com.squareup.queue.TransactionTasksComponent
import com.squareup.server.SimpleResponse
import com.squareup.server.payment.AdjustmentMessage
import com.squareup.server.payment.ItemizationMessage
import com.squareup.server.tenders.CaptureTenderService
import com.squareup.util.Percentage
import com.squareup.util.Res
import com.squareup.util.Times

import java.text.ParseException
import java.util.Date
import java.util.LinkedHashMap

import javax.inject.Inject

class CaptureTendersTask(
  val request: CaptureTendersRequest,
  val clientId: String,
  val captureTicketId: String,
  val tenders: List<Tender>,
  private val captureAdjustments: List<AdjustmentMessage>,
  private val capturedItemizations: List<ItemizationMessage>
) : RpcThreadTask<CaptureTendersResponse, TransactionTasksComponent>(), CaptureTask {

  @Inject
  lateinit var service: CaptureTenderService

  @Inject
  lateinit var transactionLedgerManager: TransactionLedgerManager

  @DanglingPayment @Inject lateinit var danglingAuth: DanglingAuth

  override fun inject(component: TransactionTasksComponent) {
    component.inject(this)
  }

  override fun logEnqueued(ledger: TransactionLedgerManager) {
    ledger.logCaptureTenderRequest(request)
  }

  /**
   * The dangling auth is cleared before the service call, so it is cleared even if the capture
   * call throws.
   */
  override fun callOnRpcThread(): CaptureTendersResponse {
    clearDanglingAuthForThisBill()
    val response = service.captureTenders(request)
    transactionLedgerManager.logCaptureTenderResponse(response)
    return response
  }

  override fun handleResponseOnMainThread(response: CaptureTendersResponse): SimpleResponse {
    return SimpleResponse(response.status)
  }

  override fun getTotal(): Money {
    return request.cart.amounts.total_money
  }

  override fun secureCopyWithoutPIIForLogs(): Any {
    return request.toString()
  }

  override fun getItemizations(): List<ItemizationMessage> {
    return capturedItemizations
  }

  override fun getAdjustments(): List<AdjustmentMessage> {
    return captureAdjustments
  }

  override fun asBill(res: Res): BillHistory {
    return asBillBuilder(res).build()
  }

  /**
   * @param res Used to localize some strings related to bills.
   */
  private fun asBillBuilder(res: Res): BillHistory.Builder {
    return asBillBuilder(res, BillHistoryId.forBillIdPair(request.bill_id_pair))
  }

  /**
   * @param res Used to localize some strings related to bills.
   */
  private fun asBillBuilder(
    res: Res,
    billHistoryId: BillHistoryId
  ): BillHistory.Builder {
    val tenderHistories = mutableListOf<TenderHistory>()

    val completeTendersById = requireCompleteTenders()

    for (tender in tenders) {
      // The !! throws if a tender has no CompleteTender with the same client ID in the request, so
      // every tender must appear in both lists.
      val completeTender = completeTendersById[tender.tender_id_pair.client_id]!!
      val completeTenderAmounts = completeTender.amounts
      var tipPercentage: Percentage? = null
      // An unparsable tip percentage is logged remotely and left null instead of failing the whole
      // bill.
      if (completeTenderAmounts.tip_percentage != null) {
        try {
          tipPercentage = Percentage.fromString(completeTenderAmounts.tip_percentage)
        } catch (e: NumberFormatException) {
          RemoteLog.w(
              e, "Unable to parse tip percentage " + completeTenderAmounts.tip_percentage)
        }

      }
      tenderHistories.add(TenderHistory.fromTender(
          tender,
          billHistoryId.id,
          completeTenderAmounts.tip_money,
          completeTenderAmounts.total_charged_money,
          tipPercentage))
    }
    // The bill-level tip comes from the cart amounts, while each tender history carries its own
    // tip and total from its CompleteTender.
    return BillHistory.Builder(
        billHistoryId,
        tenderHistories,
        OrderTaskHelper.orderSnapshotForTask(this, res),
        request.cart.amounts.tip_money,
        completionDate,
        Bills.createBillNoteFromCart(request.cart, res), null,
        true
    ).setCart(request.cart)
  }

  /**
   * Builds a map from tender client ID to the request's CompleteTender, so each tender can be
   * related to its complete tender.
   */
  private fun requireCompleteTenders(): Map<String, CompleteTender> {
    // LinkedHashMap keeps request order; if two complete tenders share a client ID, the later one
    // overwrites the earlier.
    val completeTendersById = LinkedHashMap<String, CompleteTender>()
    for (ct in request.tenders) {
      completeTendersById[ct.tender_id_pair.client_id] = ct
    }
    return completeTendersById
  }

  override fun getTime(): Long {
    return completionDate.time
  }

  /**
   * This is parsed again on every access, and a malformed completed_at string becomes an unchecked
   * RuntimeException, so getTime and asBill throw instead of returning a default.
   */
  private val completionDate: Date
    get() {
      try {
        return Times.parseIso8601Date(request.dates.completed_at.date_string)
      } catch (e: ParseException) {
        throw RuntimeException(e)
      }

    }

  override fun getTicketId(): String {
    return captureTicketId
  }

  /**
   * The authorization ID is the server-side half of the bill ID pair.
   */
  override fun getAuthorizationId(): String {
    return request.bill_id_pair.server_id
  }

  private fun clearDanglingAuthForThisBill() {
    // Returns early when no dangling auth is stored, or when the stored one belongs to another
    // bill, compared by client ID.
    val lastDanglingAuth = danglingAuth.danglingAuthBillId ?: return

    if (request.bill_id_pair.client_id != lastDanglingAuth.client_id) return

    // A dangling auth for a bill that is already queued for capture is unexpected, so clearing it
    // is still reported as a warning. A failure to clear is only logged, and the capture proceeds.
    try {
      danglingAuth.clearLastAuth()
      RemoteLog.w(
          IllegalStateException("Found danglingAuth for a bill that is already enqueued"))
    } catch (e: Exception) {
      RemoteLog.w(e, "Found danglingAuth for a bill that is already enqueued, but couldn't clear it")
    }
  }
}
