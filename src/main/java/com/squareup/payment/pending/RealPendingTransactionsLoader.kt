/*
 * Loads pending transaction summaries from the store on demand and exposes them to callers, along
 * with loading-state streams. Requests flow through the lastRequest relay. NONE and RESTART emit
 * an empty list. LOAD_NEXT marks loading active, subscribes to the store's summaries, sorts them
 * with the current comparator and marks loading finished on each emission. The summary stream is
 * replayed and ref-counted, and onEnterScope keeps one subscription alive for the scope's
 * lifetime. loadNext only issues a request while the sequence state is START, so restart must
 * reset that state before more loads are accepted.
 */
package com.squareup.payment.pending

import com.jakewharton.rxrelay2.BehaviorRelay
import com.squareup.payment.pending.RequestType.LOAD_NEXT
import com.squareup.payment.pending.RequestType.NONE
import com.squareup.payment.pending.RequestType.RESTART
import com.squareup.receiving.FailureMessage
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.transactionhistory.LoadingSequenceState
import com.squareup.transactionhistory.LoadingSequenceState.ACTIVE
import com.squareup.transactionhistory.LoadingSequenceState.FINISHED
import com.squareup.transactionhistory.NO_ERROR
import com.squareup.transactionhistory.TransactionsLoaderState
import com.squareup.transactionhistory.TransactionsLoaderState.LOADED
import com.squareup.transactionhistory.TransactionsLoaderState.LOADING_INITIAL_REQUEST
import com.squareup.transactionhistory.pending.PendingTransactionSummary
import com.squareup.transactionhistory.pending.PendingTransactionsLoader
import com.squareup.util.Optional
import com.squareup.util.rx2.requireValue
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.Comparator
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

class RealPendingTransactionsLoader(
  @Main private val mainThread: ThreadEnforcer,
  @Main private val mainScheduler: Scheduler,
  transactionsStore: PendingTransactionsStore
) : PendingTransactionsLoader, Scoped {

  private val lastRequest: BehaviorRelay<RequestType> = BehaviorRelay.createDefault(NONE)
  /**
   * The switchMap body reads relays declared below this field, so it must only run after
   * construction; it runs once the stream is subscribed and a request arrives.
   */
  private val cumulativeSummaries: Observable<List<PendingTransactionSummary>> =
      lastRequest.distinctUntilChanged()
          .switchMap { requestType ->
            when (requestType) {
              // distinctUntilChanged upstream means a repeated LOAD_NEXT is ignored until a
              // RESTART or NONE comes between them.
              NONE, RESTART -> Observable.just(emptyList<PendingTransactionSummary>())
                  .replay(1)
                  .refCount()
              LOAD_NEXT -> {
                loadingState.accept(LOADING_INITIAL_REQUEST)
                loadingSequenceState.accept(ACTIVE)
                // switchMap drops this store subscription when a new distinct request arrives, so
                // a restart cancels an ongoing load.
                transactionsStore.allTransactionSummaries()
                    .map {
                      // The identity check skips sorting when no sort order was set. The
                      // comparator is read on each emission, so setSortOrder takes effect from the
                      // next store emission.
                      if (comparator !== NO_OP_COMPARATOR) {
                        it.sortedWith(comparator)
                      } else {
                        it
                      }
                    }
                    .doOnNext {
                      // Every store emission, not just the first, sets LOADED and FINISHED. After
                      // FINISHED, loadNext does nothing until restart.
                      loadingState.accept(LOADED)
                      loadingSequenceState.accept(FINISHED)
                    }
              }
            }
          }
          .replay(1)
          .refCount()

  private val loadingSequenceState: BehaviorRelay<LoadingSequenceState> =
      BehaviorRelay.createDefault(LoadingSequenceState.START)

  private val loadingState: BehaviorRelay<TransactionsLoaderState> =
      BehaviorRelay.createDefault(TransactionsLoaderState.START)

  private val lastError: BehaviorRelay<Optional<FailureMessage>> =
      BehaviorRelay.createDefault(NO_ERROR)

  private var comparator: Comparator<PendingTransactionSummary> = NO_OP_COMPARATOR

  override fun onEnterScope(scope: MortarScope) {
    // Subscribing here starts the request chain and holds the replayed summaries until the scope
    // exits.
    cumulativeSummaries.subscribe()
        .also { scope.disposeOnExit(it) }
  }

  override fun onExitScope() = Unit

  override fun loadNext() {
    mainThread.confine()
    // While a load is ACTIVE or FINISHED, further loadNext calls are dropped; only START lets a
    // request through.
    if (loadingSequenceState.isStart()) {
      lastRequest.accept(LOAD_NEXT)
    }
  }

  override fun cumulativeSummaries(): Observable<List<PendingTransactionSummary>> {
    return cumulativeSummaries
  }

  override fun setSortOrder(comparator: Comparator<PendingTransactionSummary>) {
    mainThread.confine()
    this.comparator = comparator
  }

  override fun restart() {
    mainThread.confine()
    // Resetting before emitting RESTART puts the sequence back to START, so the next loadNext is
    // accepted.
    resetLoader()
    lastRequest.accept(RESTART)
  }

  private fun resetLoader() {
    loadingState.accept(TransactionsLoaderState.START)
    loadingSequenceState.accept(LoadingSequenceState.START)
  }

  override fun loadingSequenceState(): Observable<LoadingSequenceState> {
    // Observers get states on the main scheduler, deduplicated so that FINISHED, which is set
    // again on every store emission, is delivered once.
    return loadingSequenceState
        .observeOn(mainScheduler)
        .distinctUntilChanged()
  }

  private fun BehaviorRelay<LoadingSequenceState>.isStart(): Boolean {
    // The relay is created with a START default, so it holds a value from construction on.
    return requireValue() == LoadingSequenceState.START
  }

  override fun loadingState(): Observable<TransactionsLoaderState> =
      loadingState.observeOn(mainScheduler).distinctUntilChanged()

  override fun error(): Observable<Optional<FailureMessage>> {
    return lastError.observeOn(mainScheduler).distinctUntilChanged()
  }
}

/**
 * Reports every pair as equal. It serves as the marker for no sort order set and is compared by
 * identity in the LOAD_NEXT branch.
 */
val NO_OP_COMPARATOR =
  Comparator<PendingTransactionSummary> { pending1, pending2 -> 0 }
