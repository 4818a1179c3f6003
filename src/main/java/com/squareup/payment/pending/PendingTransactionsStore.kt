package com.squareup.payment.pending

import com.squareup.billhistory.model.BillHistory
import com.squareup.payment.NonForwardedPendingTransactionsCounter
import com.squareup.transactionhistory.pending.PendingTransaction
import com.squareup.transactionhistory.pending.PendingTransactionSummary
import com.squareup.util.Optional
import io.reactivex.Observable
import io.reactivex.Single
import shadow.mortar.Scoped

/**
 * The primary API for interacting with [PendingTransaction] objects.
 *
 * Through this API developers are able to retrieve pending transactions objects.
 * Each API returns an [Observable] or [Single] with the requested data.
 */
interface PendingTransactionsStore : NonForwardedPendingTransactionsCounter, Scoped {

  /**
   * Return an object containing a summary of all pending transactions.
   */
  fun allTransactionSummaries(): Observable<List<PendingTransactionSummary>>

  /**
   * Return all pending transactions as [BillHistory] objects.
   */
  fun allPendingTransactionsAsBillHistory(): Observable<List<BillHistory>>

  /**
   * Return a count of all pending transactions.
   */
  fun allPendingTransactionsCount(): Observable<Int>

  /**
   * Return a count of all ripened pending transactions.
   */
  fun ripenedAllPendingTransactionsCount(): Observable<Int>

  /**
   * The same as [smoothedAllPendingTransactionsCount] but for ripened transactions.
   */
  fun smoothedRipenedAllPendingTransactionsCount(): Observable<Int>

  /**
   * Returns a timestamp (as long value) of the oldest transaction that is being displayed
   * as pending. That may be some item from a local store or a pending capture transaction.
   */
  fun oldestStoredTransactionOrPendingCaptureTransactionTimestamp(): Long

  /**
   * Returns an observable that tracks the smoothed number of pending transactions.
   */
  fun smoothedAllPendingTransactionsCount(): Observable<Int>

  /**
   * Emits the summaries of forwarded transactions that were processed.
   */
  fun onProcessedForwardedTransactionSummaries(): Observable<List<PendingTransactionSummary>>

  /**
   * BillHistory form of processed forwarded transactions, paired with
   * onProcessedForwardedTransactionSummaries.
   */
  fun onProcessedForwardedTransactionsAsBillHistory(): Observable<List<BillHistory>>

  /**
   * Returns the specific transaction with the given [transactionId].
   */
  fun fetchTransaction(transactionId: String): Single<Optional<PendingTransaction>>

  /**
   * Returns an observable that tracks the presence of pending transactions.
   */
  fun hasPendingTransactions(): Observable<Boolean>

  /**
   * Emits whether offline transactions are being processed.
   */
  fun processingOfflineTransactions(): Observable<Boolean>
}
