package com.squareup.transactionhistory.mappings.pending

import com.squareup.billhistory.model.BillHistory
import com.squareup.transactionhistory.pending.PendingTransaction
import com.squareup.transactionhistory.pending.PendingTransactionSummary
import com.squareup.util.Res

/** The bill as a pending transaction. */
fun BillHistory.toPendingTransaction(): PendingTransaction = PendingTransaction(this)

/** The summaries of bills already made from pending payments; [res] is not needed for them. */
@JvmName("billHistoriesToPendingTransactionSummaries")
fun Collection<BillHistory>.toPendingTransactionSummaries(
  @Suppress("UNUSED_PARAMETER") res: Res
): List<PendingTransactionSummary> = map { it.toPendingTransactionSummary() }
