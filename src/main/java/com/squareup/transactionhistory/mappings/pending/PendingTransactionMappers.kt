/*
 * Builds pending-transaction models from bill histories, including queued payments, which are
 * first turned into bills. A summary takes its ids, time, amount, note and flags straight from the
 * bill, and its tender list from a private helper. That helper keeps card-specific details only
 * for credit card tenders.
 */
package com.squareup.transactionhistory.mappings.pending

import com.squareup.billhistory.model.BillHistory
import com.squareup.billhistory.model.CreditCardTenderHistory
import com.squareup.queue.PendingPayment
import com.squareup.transactionhistory.TenderInfo
import com.squareup.transactionhistory.mappings.toCardBrand
import com.squareup.transactionhistory.mappings.toCardEntryMethod
import com.squareup.transactionhistory.mappings.toFelicaBrand
import com.squareup.transactionhistory.mappings.toTenderType
import com.squareup.transactionhistory.pending.PendingTransaction
import com.squareup.transactionhistory.pending.PendingTransactionSummary
import com.squareup.util.Optional
import com.squareup.util.Res

/**
 * An empty Optional stays empty; a present bill history is wrapped without other changes.
 */
fun Optional<BillHistory>.toOptionalPendingTransaction(): Optional<PendingTransaction> {
  return map { billHistory -> PendingTransaction(billHistory) }
}

fun BillHistory.toPendingTransactionSummary(): PendingTransactionSummary {
  return PendingTransactionSummary.newPendingTransactionSummary(
      id.id.client_id,
      id.id.server_id,
      time,
      storeAndForward,
      total,
      note.note,
      extractTenderInfo(),
      isNoSale,
      isVoided,
      hasError()
  )
}

/**
 * A null collection yields an empty list rather than failing. Each payment becomes a bill through
 * asBill with the given res, then becomes a summary.
 */
fun Collection<PendingPayment>?.toPendingTransactionSummaries(res: Res): List<PendingTransactionSummary> {
  return this?.map { it.asBill(res).toPendingTransactionSummary() } ?: emptyList()
}

private fun BillHistory.extractTenderInfo(): List<TenderInfo> {
  // Produces one TenderInfo per tender, in the bill's tender order.
  return tenders.map {
    if (it is CreditCardTenderHistory) {
      // Only credit card tenders fill in card brand, Felica brand and entry method.
      TenderInfo(
          tenderType = it.type.toTenderType(),
          cardBrand = it.brand.toCardBrand(),
          felicaBrand = it.felicaBrand.toFelicaBrand(),
          entryMethod = it.entryMethod.toCardEntryMethod()
      )
    } else {
      // Other tenders set only the tender type and leave the remaining TenderInfo fields at their
      // defaults.
      TenderInfo(tenderType = it.type.toTenderType())
    }
  }
}
