/*
 * Converts bill and transaction-list protos from the server into transaction-history models. A
 * bill-families response becomes one ProcessedTransaction built from its first bill family. A list
 * response becomes one ProcessedTransactionSummary per transaction, assembled from the smaller
 * conversions below for transaction type, tenders and search matches. Missing tender and
 * search-match lists turn into empty lists, and the functions keep no state of their own.
 */
package com.squareup.transactionhistory.mappings.processed

import com.squareup.billhistory.Bills
import com.squareup.billhistory.model.BillHistory
import com.squareup.protos.client.bills.GetBillFamiliesResponse
import com.squareup.protos.client.bills.Tender
import com.squareup.protos.transactionsfe.ListTransactionsResponse
import com.squareup.settings.server.Features
import com.squareup.tickets.voidcomp.VoidCompSettings
import com.squareup.transactionhistory.TenderInfo
import com.squareup.transactionhistory.TransactionType
import com.squareup.transactionhistory.mappings.toCardBrand
import com.squareup.transactionhistory.mappings.toCardEntryMethod
import com.squareup.transactionhistory.mappings.toFelicaBrand
import com.squareup.transactionhistory.mappings.toTenderType
import com.squareup.transactionhistory.processed.ProcessedTransaction
import com.squareup.transactionhistory.processed.ProcessedTransactionSummary
import com.squareup.transactionhistory.processed.TransactionSearchMatch
import com.squareup.util.ProtoTimes
import com.squareup.util.Res
import java.util.Locale

/**
 * Only the first bill family is converted, and first() throws NoSuchElementException when
 * bill_family is empty. The void/comp allowance and the multiple-coupon feature flag are read on
 * each call and passed through to Bills.toBill.
 */
fun GetBillFamiliesResponse.toProcessedTransaction(
  features: Features,
  res: Res,
  voidCompSettings: VoidCompSettings
): ProcessedTransaction {
  val billHistory: BillHistory = Bills.toBill(
      bill_family.first(),
      res,
      voidCompSettings.isVoidCompAllowed,
      features.isEnabled(Features.Feature.DISCOUNT_APPLY_MULTIPLE_COUPONS)
  )
  return ProcessedTransaction(billHistory)
}

/**
 * Keeps the response order, one summary per transaction; a single DO_NOT_USE_TYPE entry makes the
 * whole call throw.
 */
fun ListTransactionsResponse.toProcessedTransactionSummaries(
  locale: Locale
): List<ProcessedTransactionSummary> = transaction.map {
  it.toProcessedTransactionSummary(locale)
}

/**
 * The date is converted with the given locale, and the tender and search-match lists go through
 * the null-tolerant helpers below.
 */
fun ListTransactionsResponse.Transaction.toProcessedTransactionSummary(
  locale: Locale
): ProcessedTransactionSummary = ProcessedTransactionSummary.newProcessedTransactionSummary(
    clientId = bill_id_pair.client_id,
    serverId = bill_id_pair.server_id,
    date = ProtoTimes.asDate(date, locale),
    transactionType = type.toTransactionType(),
    amount = amount,
    description = description,
    tenderInfo = tender_information.toTenderInfo(),
    isAwaitingTip = is_awaiting_tip,
    hasExpiringTip = is_tip_expiring,
    // A transaction counts as no-sale when its first tender has the NO_SALE type.
    isNoSale = !tender_information.isNullOrEmpty() &&
        tender_information.first().tender_type == Tender.Type.NO_SALE,
    isFullyVoided = is_fully_voided,
    hasError = has_error,
    hasRelatedTransactions = has_related_transactions,
    searchMatches = search_match.toSearchMatches()
)

/**
 * The three real types map one-to-one, and DO_NOT_USE_TYPE throws IllegalStateException through
 * error().
 */
fun ListTransactionsResponse.Transaction.Type.toTransactionType(): TransactionType =
  when (this) {
    ListTransactionsResponse.Transaction.Type.SALE -> TransactionType.SALE
    ListTransactionsResponse.Transaction.Type.REFUND -> TransactionType.REFUND
    ListTransactionsResponse.Transaction.Type.EXCHANGE -> TransactionType.EXCHANGE
    ListTransactionsResponse.Transaction.Type.DO_NOT_USE_TYPE -> error("DO_NOT_USE_TYPE should never be used.")
  }

/**
 * A null list yields an empty list, so callers never get null; the no-sale check above reads the
 * raw list instead.
 */
fun List<ListTransactionsResponse.Transaction.TenderInformation>?.toTenderInfo(): List<TenderInfo> =
  this?.map { it.toTenderInfo() } ?: emptyList()

/**
 * Each field goes through its own shared enum mapper.
 */
fun ListTransactionsResponse.Transaction.TenderInformation.toTenderInfo(): TenderInfo = TenderInfo(
    tenderType = tender_type.toTenderType(),
    cardBrand = card_brand.toCardBrand(),
    felicaBrand = felica_brand.toFelicaBrand(),
    entryMethod = entry_method.toCardEntryMethod()
)

fun List<ListTransactionsResponse.Transaction.SearchMatch>?.toSearchMatches(): List<TransactionSearchMatch> =
  this?.map { it.toSearchMatch() } ?: emptyList()

/**
 * Copies the matched value together with the start index and length the server reports for it.
 */
fun ListTransactionsResponse.Transaction.SearchMatch.toSearchMatch(): TransactionSearchMatch =
  TransactionSearchMatch.newTransactionSearchMatch(
      matchedProperty = matching_value,
      searchMatchStartIndex = matching_value_start_index,
      searchMatchLength = matching_value_length
  )
