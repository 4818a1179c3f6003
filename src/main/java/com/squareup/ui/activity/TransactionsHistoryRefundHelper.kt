/*
 * Subclasses must fold an issued-refund response into a BillHistory; the canceled and finished
 * refund-flow callbacks default to doing nothing.
 */
package com.squareup.ui.activity

import com.squareup.billhistory.model.BillHistory
import com.squareup.protos.client.bills.IssueRefundsResponse

/**
 * Refund-specific hooks for the transactions history.
 */
internal abstract class TransactionsHistoryRefundHelper {
  abstract fun ingestRefundsResponse(
    billHistory: BillHistory,
    issueRefundsResponse: IssueRefundsResponse
  ): BillHistory

  open fun canceledRefundFlow() {}
  open fun finishedRefundFlow() {}
}
