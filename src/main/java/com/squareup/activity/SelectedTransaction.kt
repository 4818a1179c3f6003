/*
 * Keeps one selected transaction summary for the activity applet scope, with every access confined
 * to the main thread. set stores a copy and fires the change relay, unless every ID already
 * matches the held summary. update stores a copy silently, and only when all IDs match.
 * registerOnBadBus routes bill ID change events to onIdUpdated until the scope exits. onIdUpdated
 * rewrites the client, server and tender IDs when one non-blank ID matches the old bill ID.
 */
package com.squareup.activity

import androidx.annotation.VisibleForTesting
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.badbus.BadBus
import com.squareup.billhistory.Bills
import com.squareup.billhistory.model.BillHistoryId
import com.squareup.dagger.SingleIn
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.transactionhistory.allIdsEqual
import com.squareup.transactionhistory.atLeastOneIdEqualAndNonBlank
import com.squareup.transactionhistory.historical.HistoricalTransactionSummary
import com.squareup.ui.activity.ActivityAppletScope
import io.reactivex.Observable
import io.reactivex.Scheduler
import javax.inject.Inject
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope

/**
 * Holds the currently selected transaction. All access is confined to the main thread.
 */
@SingleIn(ActivityAppletScope::class)
class SelectedTransaction @Inject constructor(
  @Main private val mainScheduler: Scheduler,
  @Main private val mainThread: ThreadEnforcer
) {
  /**
   * Null until the first set; nothing here sets it back to null, so once selected it stays
   * selected.
   */
  private var summary: HistoricalTransactionSummary? = null
  /**
   * Only set emits; update, the tender ID setters and onIdUpdated change the summary without
   * notifying observers.
   */
  private val onChanged = PublishRelay.create<Unit>()

  /** Fires on the main thread whenever the selected payment changes. */
  fun onChanged(): Observable<Unit> = onChanged.observeOn(mainScheduler)

  fun get(): HistoricalTransactionSummary? {
    mainThread.confine()
    return summary
  }

  val clientId: String?
    get() {
      mainThread.confine()
      return summary?.clientId
    }

  val serverId: String?
    get() {
      mainThread.confine()
      return summary?.serverId
    }

  val tenderId: String?
    get() {
      mainThread.confine()
      return summary?.tenderId
    }

  fun hasTenderId(): Boolean {
    mainThread.confine()
    // An empty tender ID counts as absent, but a blank non-empty one such as " " still reports
    // true.
    return (summary != null && summary?.tenderId != "")
  }

  fun setTenderId(tenderId: String) {
    mainThread.confine()
    // A blank ID throws IllegalStateException; with no summary selected, a valid ID is silently
    // dropped.
    check(!tenderId.isBlank())
    summary = summary?.copy(tenderId = tenderId)
  }

  fun clearTenderId() {
    mainThread.confine()
    // The empty string, not null, is the "no tender" marker that hasTenderId checks for.
    summary = summary?.copy(tenderId = "")
  }

  fun set(summary: HistoricalTransactionSummary) {
    mainThread.confine()

    // With nothing selected this is false, so the first set always stores and fires.
    if (allIdsEqualTo(this.summary, summary)) return
    this.summary = summary.copy()

    onChanged.accept(Unit)
  }

  val isSet: Boolean
    get() {
      mainThread.confine()
      return summary != null
    }

  /**
   * Replaces the current [HistoricalTransactionSummary] with [summary] if all of their IDs
   * are equal; otherwise the update is ignored.
   *
   * Unlike [set], this does not fire [onChanged].
   */
  fun update(summary: HistoricalTransactionSummary) {
    mainThread.confine()

    // If the IDs don't all match the current HistoricalTransactionSummary,
    // it might be a different transaction.
    if (notAllIdsEqualTo(this.summary, summary)) return
    // With nothing selected, notAllIdsEqualTo is true, so update never installs a first summary.
    this.summary = summary.copy()
  }

  fun sameIdentityAs(summary: HistoricalTransactionSummary?): Boolean {
    mainThread.confine()

    return when {
      // Either side null gives false, including both null.
      this.summary != null && summary != null ->
        atLeastOneIdEqualAndNonBlank(this.summary!!, summary)
      else -> false
    }
  }

  fun registerOnBadBus(
    scope: MortarScope,
    bus: BadBus
  ) {
    mainThread.confine()
    // Events may arrive on the bus thread; onIdUpdated's confine call then enforces main-thread
    // delivery.
    val updateSubscription = bus.events(Bills.BillIdChanged::class.java).subscribe(::onIdUpdated)
    scope.disposeOnExit(updateSubscription)
  }

  @VisibleForTesting fun onIdUpdated(event: Bills.BillIdChanged) {
    mainThread.confine()

    summary?.let { current ->
      if (atLeastOneIdEqualAndNonBlank(current, event.oldBillId)) {
        // Null IDs on the new bill become empty strings, e.g. a server_id of null yields serverId
        // "".
        summary = current.copy(
            clientId = event.newBillId.id.client_id ?: "",
            serverId = event.newBillId.id.server_id ?: "",
            tenderId = event.newBillId.tenderId ?: "")
      }
    }
  }

  private fun allIdsEqualTo(
    current: HistoricalTransactionSummary?,
    summary: HistoricalTransactionSummary
  ): Boolean {
    return current != null && current.allIdsEqual(summary)
  }

  private fun notAllIdsEqualTo(
    current: HistoricalTransactionSummary?,
    summary: HistoricalTransactionSummary
  ): Boolean {
    return !allIdsEqualTo(current, summary)
  }

  private fun atLeastOneIdEqualAndNonBlank(
    summary: HistoricalTransactionSummary,
    id: BillHistoryId
  ): Boolean {
    // Matching null or blank IDs don't count: two null client IDs fall through to the server ID
    // comparison.
    return (summary.clientId == id.id.client_id && !summary.clientId.isNullOrBlank()) ||
        (summary.serverId == id.id.server_id && !summary.serverId.isNullOrBlank())
  }
}
