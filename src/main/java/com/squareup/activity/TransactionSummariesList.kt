package com.squareup.activity

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.transactionhistory.TransactionIds
import com.squareup.transactionhistory.transactionIds
import com.squareup.transactionhistory.historical.HistoricalTransactionComparator
import com.squareup.transactionhistory.historical.HistoricalTransactionSummary
import com.squareup.transactionhistory.historical.isPending
import com.squareup.transactionhistory.historical.isProcessed
import com.squareup.transactionhistory.historical.isStoreAndForward
import com.squareup.transactionhistory.pending.StoreAndForwardState.FORWARDED
import com.squareup.transactionhistory.pending.StoreAndForwardState.STORED
import io.reactivex.Observable
import io.reactivex.Scheduler
import javax.inject.Inject

/**
 * Exposes a list of [HistoricalTransactionSummary]s, sorted according to whatever order the caller
 * sets into place via [setSortOrder].
 *
 * All changes to the list must go through the methods exposed in this file.
 *
 * In order to prevent any race conditions in the data which is exposed as part of the transaction
 * list, this class must only be used on the main thread.
 */
class TransactionSummariesList
@Inject
constructor(
  @Main private val mainScheduler: Scheduler,
  @Main private val mainThread: ThreadEnforcer,
  /** The currently selected transaction.  */
  private val selectedTransaction: SelectedTransaction
) {

  // All the transaction summaries currently in the list.
  private val summaries = mutableListOf<HistoricalTransactionSummary>()
  private val summariesMap = mutableMapOf<String, HistoricalTransactionSummary>()

  // Emits the current list of summaries to subscribers when it's modified.
  private val summariesRelay = BehaviorRelay.createDefault<List<HistoricalTransactionSummary>>(listOf())

  // When true, will not notify any subscribers of the summaries relay when a change has occurred.
  private var silenceAllNotifications = false

  // The order in which we would like the summaries list to be sorted in. Uses transaction history
  // sort order by default.
  private var comparator: Comparator<HistoricalTransactionSummary> = HistoricalTransactionComparator

  // Replays the latest list to new subscribers and delivers on the main scheduler.
  fun summaries(): Observable<List<HistoricalTransactionSummary>> =
    summariesRelay.observeOn(mainScheduler)

  fun getSummaries(): List<HistoricalTransactionSummary> {
    mainThread.confine()
    // Returns a copy, so callers cannot change the list outside these methods.
    return summaries.toList()
  }

  fun getSummary(ids: TransactionIds): HistoricalTransactionSummary? {
    mainThread.confine()
    return summariesMap[ids.asKey()]
  }

  fun isEmpty(): Boolean {
    mainThread.confine()
    return summaries.isEmpty()
  }

  /**
   * Establishes a new sort order, applied the next time the summaries list is sorted.
   */
  fun setSortOrder(comparator: Comparator<HistoricalTransactionSummary>) {
    mainThread.confine()
    // Does not re-sort; the current list keeps its order until the next sort.
    this.comparator = comparator
  }

  fun addOrSafelyReplace(summary: HistoricalTransactionSummary): Boolean {
    mainThread.confine()
    return addOrSafelyReplace(summary, sortAfterAdding = true)
  }

  fun addOrSafelyReplace(summaries: Collection<HistoricalTransactionSummary>) {
    mainThread.confine()
    // Per-item adds skip sorting; one sort at the end orders the whole batch.
    addOrSafelyReplace(summaries, sortAfterAddingEachSummary = false)
    sortSummaries()
  }

  fun safelyReplaceIfPresent(summary: HistoricalTransactionSummary): Boolean {
    mainThread.confine()
    return safelyReplaceIfPresent(summary, sortAfterReplacing = true)
  }

  /**
   * This function ensures there is only one copy of each unique pending transaction in the list
   * at the end of the following:
   *
   * 1. Takes the given list of pending transactions and removes any duplicates, choosing either
   * the most recent version of that transaction or, if an earlier version is forwarded, the
   * forwarded version.
   * 2. Removes any existing summaries with [STORED] if there is a corresponding (identical keys)
   * summary with [FORWARDED] in the given list of pending transactions.
   * 3. Removes any summaries that are not processed transactions and which do not appear in the
   * given list of pending transactions.
   */
  fun safelyReplacePendingSummaries(pendingSummaries: Collection<HistoricalTransactionSummary>) {
    mainThread.confine()
    val pendingSummariesMap = LinkedHashMap<String, HistoricalTransactionSummary>(
      pendingSummaries.size
    )
    pendingSummaries.forEach { summary ->
      val existingSummary = pendingSummariesMap[summary.asKey()]
      if (existingSummary != null) {
        // Throws IllegalStateException unless both summaries sharing a key are store-and-forward.
        verifyStoreAndForward(existingSummary, summary)
        // The first forwarded version of a key wins and later duplicates are skipped. Otherwise
        // the last one seen replaces the earlier one. For example, with FORWARDED then STORED for
        // one key the FORWARDED one is kept, and with STORED then STORED the second is kept.
        if (existingSummary.storeAndForwardState === FORWARDED) {
          return@forEach
        }
      }
      pendingSummariesMap.put(summary.asKey(), summary)
    }

    // Iterate over a snapshot, because removeSummarySilently mutates summaries and would break
    // iteration over the live list.
    val summariesCopy = summaries.toList()

    summariesCopy.forEach { transactionSummary ->
      // If this is a processed transaction, move along. We don't have to know anything about it.
      if (transactionSummary.isProcessed) {
        return@forEach
      }
      // If the given pending summaries contain a forwarded version of this summary, remove this
      // summary from the list.
      if (transactionSummary.storeAndForwardState === STORED) {
        if (pendingSummariesMap.hasForwardedVersionOf(transactionSummary)) {
          removeSummarySilently(transactionSummary)
        }
        return@forEach
      }
      // The given pending summaries do not contain a copy of this transaction.
      if (!pendingSummariesMap.containsKey(transactionSummary.asKey())) {
        removeSummarySilently(transactionSummary)
      }
    }

    // If the currently selected transaction summary is pending, it is kept alongside the given
    // pending summaries.
    val selected = selectedTransaction.get()
    // With no pending summaries given, a selected pending summary removed above is not put back.
    if (selected?.isPending == true && pendingSummariesMap.isNotEmpty()) {
      pendingSummariesMap.put(selected.asKey(), selected)
    }

    // Goes through the safe-replace rules, so a processed entry is never overwritten by a pending
    // one. Each add notifies individually, then the final sort emits once more.
    addOrSafelyReplace(pendingSummariesMap.values, sortAfterAddingEachSummary = false)
    sortSummaries()
  }

  /** Replaces each stored summary in the list with its given forwarded version. */
  fun recordForwardedSummariesAsProcessed(forwardedSummaries: List<HistoricalTransactionSummary>) {
    mainThread.confine()
    // Only entries currently STORED are replaced, and replaceSummary skips the safe-replace
    // checks. All per-item notifications are suppressed, leaving the single one from
    // sortSummaries.
    doSilently {
      forwardedSummaries
          .asSequence()
          .filter { getSummary(it.transactionIds)?.storeAndForwardState == STORED }
          .forEach { replaceSummary(it, sortAfterReplacing = false) }
    }
    sortSummaries()
  }

  /** Replaces transaction summaries with [oldIds] with a new transaction using the same data, but
   * with different IDs. */
  fun updateSummaryIdIfPresent(
    oldIds: TransactionIds,
    newIds: TransactionIds
  ) {
    mainThread.confine()
    getSummary(oldIds)?.let { summary ->
      val updatedSummary = summary.copy(
        clientId = newIds.clientId,
        serverId = newIds.serverId
      )
      // Removal must come first. The list and map are still keyed by oldIds, and replaceSummary
      // would look up the new key.
      if (alreadyPresent(oldIds)) {
        // Note that because we're changing IDs, this `removeSummarySilently()` call is actually
        // necessary to avoid keeping two copies of the transaction in the list.
        removeSummarySilently(summary)
        addSummary(updatedSummary, sortAfterAdding = true)
      }
    }
  }

  /**
   * Removes all processed transaction summaries, keeping only the pending ones.
   */
  fun clearProcessedSummaries() {
    mainThread.confine()
    // filter keeps the current relative order, so the retained pending summaries are re-added
    // without sorting.
    val pendingSummaries = summaries.filter { it.isPending }
    clearAllSummariesSilently()
    // Notifies once. The clear above is silent, so subscribers never see an empty list in between.
    addSummaries(pendingSummaries, sortAfterAdding = false)
  }

  fun clearAllSummaries() {
    mainThread.confine()
    clearAllSummariesSilently()
    notifySummariesChanged()
  }

  private fun clearAllSummariesSilently() {
    summaries.clear()
    summariesMap.clear()
  }

  fun addIfNotPresent(summary: HistoricalTransactionSummary): Boolean {
    mainThread.confine()
    return addIfNotPresent(summary, sortAfterAdding = true)
  }

  /** Adds all of the given transaction summaries. If a transaction summary is already in the
   * list, does not replace the old summary with the new one.
   *
   * @return `true` if any transactions were added.
   */
  fun addIfNotPresent(summaries: Collection<HistoricalTransactionSummary>): Boolean {
    mainThread.confine()
    var added = false
    doSilently {
      added = addIfNotPresent(summaries, sortAfterAddingEachSummary = false)
    }
    // Sorts and notifies even when nothing was added.
    sortSummaries()
    return added
  }

  /**
   * Returns whether a summary with the given ids is already present in the list. If it returns
   * true, that does not mean that this summary is a processed transaction: pending transactions
   * have ids, too.
   *
   * @param ids the ids that belong to a transaction summary
   * @return `true` if a transaction with the given ids is already in the list, `false` if not.
   */
  private fun alreadyPresent(ids: TransactionIds): Boolean {
    // Summaries are keyed by client ID when set, otherwise server ID, so pending entries can match
    // too.
    return summariesMap.containsKey(ids.asKey())
  }

  private fun Map<String, HistoricalTransactionSummary>.hasForwardedVersionOf(
    summary: HistoricalTransactionSummary
  ): Boolean =
    this[summary.asKey()]?.storeAndForwardState == FORWARDED

  /** Throws if no summary matching the given transaction ids is in the list.  */
  private fun indexOfTransaction(ids: TransactionIds): Int {
    val summary = summariesMap[ids.asKey()]
        ?: error("Transaction summary with ids=$ids not in list")
    // Relies on summaries and summariesMap holding the same entries; indexOf matches by equality.
    return summaries.indexOf(summary)
  }

  /**
   * Adds the given transaction summary to the list if it is not already in the list via
   * [addIfNotPresent]. If the summary is already in the list, safely replaces the existing summary
   * with the new summary via [safelyReplaceIfPresent].
   *
   * @return `true` if the summary was safely added or replaced; `false` if the summary was neither
   * added nor replaced.
   */
  private fun addOrSafelyReplace(
    summary: HistoricalTransactionSummary,
    sortAfterAdding: Boolean
  ): Boolean {
    if (addIfNotPresent(summary, sortAfterAdding)) {
      return true
    }
    return safelyReplaceIfPresent(summary, sortAfterAdding)
  }

  private fun addOrSafelyReplace(
    summaries: Collection<HistoricalTransactionSummary>,
    sortAfterAddingEachSummary: Boolean
  ) {
    summaries.forEach { addOrSafelyReplace(it, sortAfterAddingEachSummary) }
  }

  /**
   * Attempts to add the given transaction summary to the list if it is not already in the list.
   * If the summary is already in the list, does not replace the old summary with the new one.
   *
   * @return `true` if the transaction summary list does not contain a summary with the same
   * ids and thus the given summary was added; `false` if the transaction summary list does contain
   * a summary with the same ids and the given summary was not added.
   */
  private fun addIfNotPresent(
    summary: HistoricalTransactionSummary,
    sortAfterAdding: Boolean
  ): Boolean {
    if (alreadyPresent(summary.transactionIds)) {
      return false
    }
    addSummary(summary, sortAfterAdding)
    return true
  }

  private fun addIfNotPresent(
    summaries: Collection<HistoricalTransactionSummary>,
    sortAfterAddingEachSummary: Boolean
  ): Boolean {
    // count() consumes the whole sequence, so every summary is attempted. any() would stop after
    // the first successful add.
    return summaries.asSequence()
        .filter { addIfNotPresent(it, sortAfterAddingEachSummary) }
        .count() > 0
  }

  private fun addSummary(summary: HistoricalTransactionSummary, sortAfterAdding: Boolean) {
    summaries.add(summary)
    summariesMap.put(summary.asKey(), summary)
    // Sorting also notifies, so exactly one notification is sent either way.
    if (sortAfterAdding) {
      sortSummaries()
    } else {
      notifySummariesChanged()
    }
  }

  private fun addSummaries(
    summaries: Collection<HistoricalTransactionSummary>,
    sortAfterAdding: Boolean
  ) {
    this.summaries.addAll(summaries)
    summaries.forEach { summariesMap.put(it.asKey(), it) }
    if (sortAfterAdding) {
      sortSummaries()
    } else {
      notifySummariesChanged()
    }
  }

  /**
   * Takes the given transaction summary and replaces the existing summary in the summary list
   * if the replacement is allowed.
   *
   * This method should be the only way a summary already in the list should be replaced in the
   * transaction list.
   *
   * @return `true` if the transaction summary list does contain a summary with the same
   * key and the given summary replaced the list counterpart; `false` if the summary is absent or
   * may not be replaced by the given summary.
   */
  private fun safelyReplaceIfPresent(
    summary: HistoricalTransactionSummary,
    sortAfterReplacing: Boolean
  ): Boolean {
    if (!alreadyPresent(summary.transactionIds)) {
      // Absent.
      return false
    }
    if (summary.storeAndForwardState === FORWARDED) {
      // Always replace with a forwarded transaction summary.
      replaceSummary(summary, sortAfterReplacing)
      return true
    }
    // Must run after the FORWARDED check above, since a forwarded incoming summary replaces
    // regardless of the existing state.
    val existingSummary = checkNotNull(getSummary(summary.transactionIds)) {
      "Should never throw. See alreadyPresent() invoked above"
    }
    if (existingSummary.storeAndForwardState === FORWARDED) {
      // Never replace with something where `StoreAndForwardState != FORWARDED`
      return false
    }
    if (summary.isPending && !existingSummary.isPending) {
      // Do not replace a processed transaction summary with a pending summary that happens to
      // have the same key.
      return false
    }
    // Replace any other version of this transaction (processed; pending cart; etc.).
    replaceSummary(summary, sortAfterReplacing)
    return true
  }

  private fun replaceSummary(
    summary: HistoricalTransactionSummary,
    sortAfterReplacing: Boolean
  ) {
    // index requires that the transaction exists
    summaries[indexOfTransaction(summary.transactionIds)] = summary
    val summaryKey = summary.asKey()
    summariesMap[summaryKey] = summary

    // Keeps the selection pointing at the newest data for the same transaction.
    if (selectedTransaction.sameIdentityAs(summary)) {
      selectedTransaction.update(summary)
    }
    if (sortAfterReplacing) {
      sortSummaries()
    } else {
      notifySummariesChanged()
    }
  }

  private fun removeSummarySilently(summary: HistoricalTransactionSummary) {
    // Both collections must change together, or later lookups through indexOfTransaction fail.
    summaries.removeAt(indexOfTransaction(summary.transactionIds))
    summariesMap.remove(summary.asKey())
  }

  private fun sortSummaries() {
    summaries.sortWith(comparator)
    notifySummariesChanged()
  }

  private fun notifySummariesChanged() {
    if (silenceAllNotifications) return
    // Emits a copy, so later in-place changes and sorts do not alter lists already delivered.
    summariesRelay.accept(summaries.toList())
  }

  private fun doSilently(block: () -> Unit) {
    // Notifications from nested add, replace and sort calls are dropped until the block finishes.
    // Callers send one notification afterwards.
    silenceAllNotifications = true
    block()
    silenceAllNotifications = false
  }

  /**
   * Key of a summary in the list: the client ID if it is set, otherwise the server ID.
   */
  private fun HistoricalTransactionSummary.asKey(): String {
    // Falls back to the server ID only when the client ID is empty. TransactionIds.asKey below
    // must stay identical, or map lookups miss.
    return if (clientId != "") clientId else serverId
  }

  private fun TransactionIds.asKey(): String {
    return if (clientId != "") clientId else serverId
  }

  private fun verifyStoreAndForward(
    existingSummary: HistoricalTransactionSummary,
    newSummary: HistoricalTransactionSummary
  ) {
    check(existingSummary.isStoreAndForward && newSummary.isStoreAndForward) {
      "Two pending transaction summaries share an id but somehow are not both store-and-forward transactions. Existing summary = " +
          "$existingSummary (store-and-forward state = ${existingSummary.storeAndForwardState}). " +
          "New summary = $newSummary (store-and-forward state = ${newSummary.storeAndForwardState})."
    }
  }
}
