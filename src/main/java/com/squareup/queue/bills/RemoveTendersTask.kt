/*
 * Removes tenders from a bill. The constructor builds the RemoveTendersRequest once from the bill
 * ID, merchant and tenders. That same request is logged when enqueued, sent on the RPC thread and
 * returned as the log copy. The response goes to the ledger and the debug log before the main
 * thread reduces it to its status. Dependencies come only from inject, which must run before
 * callOnRpcThread.
 */
package com.squareup.queue.bills

import com.squareup.payment.ledger.TransactionLedgerManager
import com.squareup.protos.client.IdPair
import com.squareup.protos.client.Merchant
import com.squareup.protos.client.bills.RemoveTendersRequest
import com.squareup.protos.client.bills.RemoveTendersResponse
import com.squareup.queue.CancelTask
import com.squareup.queue.TransactionRpcThreadTask
import com.squareup.queue.TransactionTasksComponent
import com.squareup.server.SimpleResponse
import com.squareup.tenders.RemoveTenderService

import javax.inject.Inject

import shadow.timber.log.Timber

class RemoveTendersTask(
  billId: IdPair,
  merchant: Merchant,
  tenders: List<RemoveTendersRequest.RemoveTender>
) : TransactionRpcThreadTask<RemoveTendersResponse>(), CancelTask {
  val request = RemoveTendersRequest.Builder()
      .bill_id_pair(billId)
      .merchant(merchant)
      .tenders_to_remove ( tenders )
      .build()

  @Inject
  lateinit var removeTenderService: RemoveTenderService

  @Inject
  lateinit var transactionLedgerManager: TransactionLedgerManager

  override fun secureCopyWithoutPIIForLogs(): Any = request

  override fun inject(component: TransactionTasksComponent) {
    component.inject(this)
  }

  override fun logEnqueued(ledger: TransactionLedgerManager) {
    ledger.logRemoveTendersRequest(request)
  }

  public override fun callOnRpcThread(): RemoveTendersResponse {
    // The ledger entry is written only after the service returns, so a throwing call leaves no
    // response entry.
    val response = removeTenderService.removeTenders(request)
    transactionLedgerManager.logRemoveTendersResponse(response)
    Timber.d("RemoveTendersResponse %s", response.toString())
    return response
  }

  override fun handleResponseOnMainThread(response: RemoveTendersResponse): SimpleResponse {
    return SimpleResponse(response.status)
  }
}
