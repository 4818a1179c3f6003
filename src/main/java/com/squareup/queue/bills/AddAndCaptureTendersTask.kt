/*
 * Runs a queued payment on the RPC thread: it creates the bill's tender on the server with
 * AddTenders, then finalizes it with CaptureTenders. callOnRpcThread first looks up persisted
 * server ids for this bill. If none are found, it calls AddTenders and stores the returned bill
 * and tender IdPairs. It then rebuilds the capture request with those server ids. Cached ids are
 * cleared only after a successful capture, so a retry after a failed capture skips AddTenders.
 * Injected fields are transient and must be filled through inject before the call. The remaining
 * members expose the captured cart, itemizations and tenders as a BillHistory.
 */
package com.squareup.queue.bills

import com.squareup.billhistory.Bills
import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.BillHistoryId
import com.squareup.billhistory.model.TenderHistory
import com.squareup.logging.RemoteLog
import com.squareup.payment.Order
import com.squareup.payment.OrderTaskHelper
import com.squareup.payment.ledger.TransactionLedgerManager
import com.squareup.print.LocalTenderCache
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.Status
import com.squareup.protos.client.bills.AddTendersRequest
import com.squareup.protos.client.bills.AddTendersResponse
import com.squareup.protos.client.bills.CaptureTendersRequest
import com.squareup.protos.client.bills.CaptureTendersResponse
import com.squareup.protos.client.bills.CompleteTender
import com.squareup.protos.client.bills.Tender
import com.squareup.protos.common.Money
import com.squareup.queue.EnqueueableTask
import com.squareup.queue.LocalPaymentsQueueTask
import com.squareup.queue.PaymentTask
import com.squareup.queue.TransactionRpcThreadTask
import com.squareup.queue.TransactionTasksComponent
import com.squareup.server.SimpleResponse
import com.squareup.server.bills.ApiClientId
import com.squareup.server.bills.BillCreationService
import com.squareup.server.payment.AdjustmentMessage
import com.squareup.server.payment.ItemizationMessage
import com.squareup.server.tenders.CaptureTenderService
import com.squareup.settings.AddTendersRequestServerIds
import com.squareup.settings.LastLocalPaymentServerId
import com.squareup.settings.LocalSetting
import com.squareup.settings.server.Features
import com.squareup.tickets.Tickets
import com.squareup.util.Percentage
import com.squareup.util.Res
import com.squareup.util.Times

import java.text.ParseException
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap

import javax.inject.Inject

/**
 * Task that contains both an add tenders request and a capture tenders request. When run, the
 * add tenders call is made before the capture tenders call.
 */
class AddAndCaptureTendersTask(
  val addTendersRequest: AddTendersRequest,
  val captureTenderRequest: CaptureTendersRequest,
  private val ticketId: String,
  private val currentClientId: String,
  private val tenders: List<Tender>,
  private val captureAdjustments: List<AdjustmentMessage>,
  private val capturedItemizations: List<ItemizationMessage>
) : TransactionRpcThreadTask<CaptureTendersResponse>(),
  LocalPaymentsQueueTask,
  PaymentTask,
  EnqueueableTask {
  /**
   * Reads only the first add_tender entry, so an empty add_tender list makes every access throw.
   */
  private val tenderClientId: String
    get() = addTendersRequest.add_tender[0].tender.tender_id_pair.client_id

  /**
   * The bill's client id, used both as the task uuid and as the key for looking up cached server
   * ids.
   */
  private val clientId: String
    get() = captureTenderRequest.bill_id_pair.client_id

  /**
   * Transient injected fields are not kept with the queued task, and reading any of them before
   * inject runs throws UninitializedPropertyAccessException.
   */
  @Inject @Transient lateinit var features: Features
  @Inject @Transient lateinit var billCreationService: BillCreationService
  @Inject @Transient lateinit var captureTenderService: CaptureTenderService
  @Inject @Transient lateinit var transactionLedgerManager: TransactionLedgerManager
  @Inject @Transient lateinit var addTendersRequestServerIds:
    LocalSetting<AddTendersRequestServerIds?>

  @Inject @Transient @LastLocalPaymentServerId
  lateinit var lastLocalPaymentServerId: LocalSetting<String?>
  @Inject @Transient lateinit var localTenderCache: LocalTenderCache
  @Inject @Transient lateinit var tickets: Tickets
  /**
   * Assigned only on the path where AddTenders is called in this run; when cached ids are found it
   * stays uninitialized.
   */
  @Transient lateinit var addTendersResponse: AddTendersResponse

  /**
   * Both flags are set by the queue through the setters below, and only together with the feature
   * flag do they short-circuit callOnRpcThread.
   */
  private var onTheTaskQueue = false
  private var addedToTheLocalPaymentsQueue = false

  override fun callOnRpcThread(): CaptureTendersResponse {
    // Declared var because a cache miss replaces both ids with the ones AddTenders returns.
    var billServerId = getCachedBillServerId(clientId)
    var tenderServerId = getCachedTenderServerId(tenderClientId)

    // Already handed to the local payments queue: report success without calling the server.
    if (onTheTaskQueue && addedToTheLocalPaymentsQueue &&
      features.isEnabled(Features.Feature.USE_SEPARATE_QUEUE_FOR_LOCAL_PAYMENTS)
    ) {
      // A synthesized success status; neither AddTenders nor CaptureTenders is called and the
      // cached ids are left as they are.
      return CaptureTendersResponse(Status("Success", "Success", true, null))
    }

    // Have we called AddTenders yet or not?
    if (billServerId == null) {
      // Call AddTenders
      lastLocalPaymentServerId.set("")
      addTendersResponse = billCreationService.addTenders(
        addTendersRequest, ApiClientId.clientIdOrNull(currentClientId)
      )
      transactionLedgerManager.logAddTendersResponse(addTendersResponse)

      // Nothing has been saved yet at this point, so a retry after this throw will call AddTenders
      // again.
      if (!addTendersResponse.status.success) {
        // Throwing is mandatory, otherwise we would execute a CaptureTenders for a Tender that
        // was never created.
        val e = RuntimeException(addTendersResponse.status.localized_description)
        RemoteLog.w(e, "AddTenders call failed for ${this}")
        throw e
      }

      // At this moment we have a valid Bill Server Id, Tender Server Id!
      billServerId = addTendersResponse.bill_id_pair
      // Only the first returned tender's id pair is kept, and every CompleteTender below receives
      // this same pair.
      tenderServerId = addTendersResponse.tender[0].tender.tender_id_pair
      lastLocalPaymentServerId.set(tenderServerId.server_id)
      // Saved before capture so that, if capture fails, the next run finds a bill server id and
      // skips AddTenders.
      saveServerIds(billServerId, tenderServerId)
      // Records the new tender's client id, receipt number and server id in the local tender
      // cache.
      localTenderCache.setLast(
        tenderServerId.client_id,
        addTendersResponse.tender[0].tender.read_only_receipt_number,
        tenderServerId.server_id
      )
    }

    // Capture the tenders using the server ids of the bill and tender.
    val tenders: MutableList<CompleteTender> = ArrayList(captureTenderRequest.tenders.size)
    // Each CompleteTender keeps its amounts but has its id pair replaced; for example, two capture
    // tenders would both carry tenderServerId.
    for (tender in captureTenderRequest.tenders) {
      tenders += tender.newBuilder()
        .tender_id_pair(tenderServerId)
        .build()
    }
    // This local shadows the property, so the stored request keeps its client-side id pairs for
    // asBill, getTotal and logging.
    val captureTenderRequest = captureTenderRequest.newBuilder()
      .bill_id_pair(billServerId)
      .tenders(tenders)
      .build()
    val response = captureTenderService.captureTenders(captureTenderRequest)
    transactionLedgerManager.logCaptureTenderResponse(response)
    // On failure the cached server ids are left in place, so the retry goes straight back to
    // capture.
    if (!response.status.success) {
      val e = RuntimeException(response.status.localized_description)
      RemoteLog.w(e, "CompleteBill call failed for $this")
      throw e
    }
    // Cleared only after a successful capture, so the cache never holds ids for a capture that has
    // already succeeded.
    cleanBillAndTenderServerId()
    return response
  }

  override fun handleResponseOnMainThread(response: CaptureTendersResponse): SimpleResponse {
    return SimpleResponse(response.status)
  }

  /**
   * The uuid is the bill's client id, not the tender's.
   */
  override fun getUuid(): String = clientId

  override fun logEnqueued(ledger: TransactionLedgerManager) {
    ledger.logAddTendersRequest(addTendersRequest)
    ledger.logCaptureTenderRequest(captureTenderRequest)
  }

  /**
   * Returns only the AddTenders request text; the capture request is left out.
   */
  override fun secureCopyWithoutPIIForLogs(): Any = addTendersRequest.toString()

  private fun getCachedBillServerId(clientId: String): IdPair? {
    // A null setting, or one without an entry for this id, yields null and sends callOnRpcThread
    // down the AddTenders path.
    val serverIds: AddTendersRequestServerIds? = addTendersRequestServerIds.get()
    return serverIds?.getBillServerId(clientId)
  }

  private fun getCachedTenderServerId(clientId: String): IdPair? {
    val serverIds: AddTendersRequestServerIds? = addTendersRequestServerIds.get()
    return serverIds?.getTenderServerId(clientId)
  }

  /**
   * Replaces the whole setting value with one bill and tender pair.
   */
  private fun saveServerIds(
    billServerId: IdPair?,
    tenderServerId: IdPair?
  ) {
    val serverIds = AddTendersRequestServerIds(billServerId, tenderServerId)
    addTendersRequestServerIds.set(serverIds)
  }

  private fun cleanBillAndTenderServerId() {
    addTendersRequestServerIds.set(null)
  }

  override fun inject(component: TransactionTasksComponent) {
    component.inject(this)
  }

  override fun setOnTheTaskQueue(onTheTaskQueue: Boolean) {
    this.onTheTaskQueue = onTheTaskQueue
  }

  override fun setAddedToTheLocalPaymentsQueue(addedToTheLocalPaymentsQueue: Boolean) {
    this.addedToTheLocalPaymentsQueue = addedToTheLocalPaymentsQueue
  }

  /**
   * Taken from the capture request's cart totals, not summed from the tenders.
   */
  override fun getTotal(): Money = captureTenderRequest.cart.amounts.total_money

  override fun getItemizations(): List<ItemizationMessage> = capturedItemizations

  override fun getAdjustments(): List<AdjustmentMessage> = captureAdjustments

  override fun getTime(): Long = completionDate.time

  /**
   * Parsed again on every access; a malformed completed_at turns the ParseException into a
   * RuntimeException, which getTime and asBill then throw.
   */
  private val completionDate: Date
    get() {
      try {
        return Times.parseIso8601Date(captureTenderRequest.dates.completed_at.date_string)
      } catch (e: ParseException) {
        throw RuntimeException(e)
      }
    }

  override fun getTicketId(): String = ticketId

  override fun asBill(res: Res): BillHistory {
    return asBillBuilder(res).build()
  }

  private fun asBillBuilder(res: Res): BillHistory.Builder {
    // Uses the stored request's bill_id_pair, which this task never rewrites with the server id.
    val id = BillHistoryId.forBillIdPair(captureTenderRequest.bill_id_pair)
    return asBillBuilder(res, id)
  }

  private fun asBillBuilder(
    res: Res,
    billHistoryId: BillHistoryId
  ): BillHistory.Builder {
    val tendersHistory: MutableList<TenderHistory> = ArrayList()
    // Keyed by tender client id so each constructor tender can be matched to its capture amounts.
    val cpTenders: Map<String, CompleteTender> = requireCompleteTenders()
    for (tender in tenders) {
      // Throws a NullPointerException if a constructor tender has no CompleteTender with the same
      // client id.
      val cpTender = cpTenders[tender.tender_id_pair.client_id]!!
      val amounts = cpTender.amounts

      var tipPercentage: Percentage? = null
      // An unparseable percentage is logged and left null, and the tender history is still built
      // without it.
      amounts.tip_percentage?.let {
        try {
          tipPercentage = Percentage.fromString(it)
        } catch (e: NumberFormatException) {
          RemoteLog.w(
            e, "Unable to parse tip percentage ${amounts.tip_percentage}"
          )
        }
      }

      tendersHistory += TenderHistory.fromTender(
        tender, billHistoryId.id, amounts.tip_money,
        amounts.total_charged_money, tipPercentage
      )
    }
    // The bill-level tip comes from the cart, independent of the per-tender tip_money above.
    val tipTotal: Money = captureTenderRequest.cart.amounts.tip_money

    val note = Bills.createBillNoteFromCart(captureTenderRequest.cart, res)
    // The order snapshot is cast to a nullable Order, so a null snapshot is passed through to the
    // builder.
    return BillHistory.Builder(
      billHistoryId, tendersHistory,
      OrderTaskHelper.orderSnapshotForTask(this, res) as Order?,
      tipTotal, completionDate,
      note,
      null, true
    )
      .setCart(captureTenderRequest.cart)
  }

  /**
   * LinkedHashMap keeps the capture order; if two tenders share a client id, the later one wins.
   */
  private fun requireCompleteTenders(): Map<String, CompleteTender> {
    val result: MutableMap<String, CompleteTender> = LinkedHashMap()
    for (tender in captureTenderRequest.tenders) {
      result[tender.tender_id_pair.client_id] = tender
    }
    return result
  }
}
