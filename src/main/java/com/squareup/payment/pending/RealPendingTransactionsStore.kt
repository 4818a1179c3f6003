/*
 * Combines the offline queue's forwarded, stored, pending-capture and local payment sources into
 * shared Observables of counts, summaries, bill histories and a processing flag, all delivered on
 * the main scheduler. Each pipeline is built once in init with combineLatest over the monitors and
 * then replayed, so a late subscriber gets the latest value at once. Most pipelines connect
 * immediately through autoConnect(0), while the two list streams connect only while someone
 * subscribes, through refCount. CountSmoother keeps a shared ID set so that a payment moving from
 * stored to forwarded to processed is counted once, and ProcessingOfflineTransactionsMonitor
 * derives its flag from internet-state changes and that smoothed count. onEnterScope ties every
 * eager connection and subscription to the scope's lifetime.
 */
package com.squareup.payment.pending

import androidx.annotation.VisibleForTesting
import com.squareup.billhistory.model.BillHistory
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.payment.offline.ForwardedPaymentManager
import com.squareup.queue.CaptureTask
import com.squareup.queue.sqlite.LocalPaymentsMonitor
import com.squareup.queue.sqlite.PendingCapturesMonitor
import com.squareup.queue.sqlite.StoredPaymentsMonitor
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.transactionhistory.mappings.pending.toPendingTransaction
import com.squareup.transactionhistory.mappings.pending.toPendingTransactionSummaries
import com.squareup.transactionhistory.pending.PendingTransaction
import com.squareup.transactionhistory.pending.PendingTransactionSummary
import com.squareup.util.ComparisonChain
import com.squareup.util.Optional
import com.squareup.util.Res
import com.squareup.util.toV2Observable
import com.squareup.util.toV2Single
import com.squareup.util.rx2.Observables
import com.squareup.util.rx2.getValueOrProvideDefault
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope
import javax.inject.Inject

/**
 * Provides a concrete implementation of [PendingTransactionsStore] based on data from
 * the offline queue.
 */
@SingleIn(LoggedInScope::class)
class RealPendingTransactionsStore @Inject constructor(
  @Main private val mainThread: ThreadEnforcer,
  @Main private val mainScheduler: Scheduler,
  private val res: Res,
  private val forwardedPaymentManager: ForwardedPaymentManager,
  private val storedPaymentsMonitor: StoredPaymentsMonitor,
  private val pendingCapturesMonitor: PendingCapturesMonitor,
  private val localPaymentsMonitor: LocalPaymentsMonitor,
  connectivityMonitor: ConnectivityMonitor,
  countSmoother: CountSmoother
) : PendingTransactionsStore {

  /**
   * Holds the connection of every autoConnect pipeline and the subscriptions made in onEnterScope,
   * so disposing it on scope exit tears down all eager upstream work together.
   */
  private val disposables = CompositeDisposable()
  private val allPendingTransactionsCount: Observable<Int>
  private val smoothedAllPendingTransactionsCount: Observable<Int>
  private val nonForwardedPendingTransactionsCount: Observable<Int>
  /**
   * Counts every forwarded and stored payment, but only the ripened pending captures and local
   * payments.
   */
  private val ripenedAllPendingTransactionsCount: Observable<Int>
  private val smoothedRipenedAllPendingTransactionsCount: Observable<Int>
  /**
   * Shared through refCount rather than autoConnect, so it is connected only while at least one
   * subscriber exists.
   */
  private val allTransactionSummaries: Observable<List<PendingTransactionSummary>>
  private val allPendingTransactionsAsBillHistory: Observable<List<BillHistory>>
  /**
   * Emits an empty Optional when neither stored payments nor pending captures have an oldest
   * entry.
   */
  private val oldestStoredTransactionOrPendingCaptureTransaction: Observable<Optional<CaptureTask>>
  private val hasPendingTransactions: Observable<Boolean>
  private val processingOfflinePayments: Observable<Boolean>

  init {
    // Emits the sum once each of the three monitors has emitted at least once, and again on every
    // later change. For example, 2 stored, 1 pending capture and 0 local payments give 3.
    val nonForwardedSource: Observable<Int> = Observables.combineLatest<Int, Int, Int, Int>(
        this@RealPendingTransactionsStore.storedPaymentsMonitor.distinctStoredPaymentsCount().toV2Observable(),
        this@RealPendingTransactionsStore.pendingCapturesMonitor.pendingCapturesCount().toV2Observable(),
        this@RealPendingTransactionsStore.localPaymentsMonitor.localPaymentsCount().toV2Observable()
    ) { storedCount,
      pendingCapturesCount,
      localPaymentsCount ->
      storedCount + pendingCapturesCount + localPaymentsCount
    }
    // autoConnect(0) connects at construction instead of waiting for a first subscriber, and
    // replay(1) caches the latest sum. The connection disposable goes into disposables so that
    // scope exit stops it.
    this.nonForwardedPendingTransactionsCount = nonForwardedSource.observeOn(mainScheduler)
        .replay(1)
        .autoConnect(0) { disposables.add(it) }

    // Calls nonForwardedPendingTransactionsCount(), which returns the field assigned just above.
    // This statement must therefore stay after that assignment, or it would read the field before
    // it is set.
    val allCountSource: Observable<Int> = Observables.combineLatest<Int, Int, Int>(
        this@RealPendingTransactionsStore.forwardedPaymentManager.forwardedPaymentsCount(),
        nonForwardedPendingTransactionsCount()
    ) { forwardedCount, nonForwardedCount ->
      forwardedCount + nonForwardedCount
    }
    this.allPendingTransactionsCount = allCountSource.observeOn(mainScheduler)
        .replay(1)
        .autoConnect(0) { disposables.add(it) }

    // Republishes CountSmoother's count on the main scheduler with the same eager, replayed
    // sharing as the raw counts.
    this.smoothedAllPendingTransactionsCount = countSmoother.allPendingTransactionsCount
        .observeOn(mainScheduler)
        .replay(1)
        .autoConnect(0) { disposables.add(it) }

    // Stored payments are counted in full here, while only the ripened counts are taken from
    // pending captures and local payments.
    val ripenedAllCountSource: Observable<Int> = Observables.combineLatest<Int, Int, Int, Int, Int>(
        this@RealPendingTransactionsStore.forwardedPaymentManager.forwardedPaymentsCount(),
        this@RealPendingTransactionsStore.storedPaymentsMonitor.distinctStoredPaymentsCount()
            .toV2Observable(),
        this@RealPendingTransactionsStore.pendingCapturesMonitor.ripenedPendingCapturesCount()
            .toV2Observable(),
        this@RealPendingTransactionsStore.localPaymentsMonitor.ripenedLocalPaymentsCount()
            .toV2Observable()
    ) { forwardedCount, storedCount, ripenedPendingCapturesCount, ripenedLocalPaymentsCount ->
      forwardedCount + storedCount + ripenedPendingCapturesCount + ripenedLocalPaymentsCount
    }
    this.ripenedAllPendingTransactionsCount = ripenedAllCountSource.observeOn(mainScheduler)
        .replay(1)
        .autoConnect(0) { disposables.add(it) }

    this.smoothedRipenedAllPendingTransactionsCount =
      countSmoother.ripenedAllPendingTransactionsCount.observeOn(mainScheduler)
          .replay(1)
          .autoConnect(0) { disposables.add(it) }

    // Concatenates the four bill-history lists in order (forwarded, stored, pending captures,
    // local) and maps the combined list to summaries in one step.
    val allTransactionSummariesSource: Observable<List<PendingTransactionSummary>> =
      Observables.combineLatest<List<BillHistory>, List<BillHistory>, List<BillHistory>, List<BillHistory>, List<PendingTransactionSummary>>(
          allForwardedTransactionsAsBillHistory(),
          this@RealPendingTransactionsStore.storedPaymentsMonitor.allDistinctStoredPaymentsAsBillHistory(
              res
          )
              .toV2Observable(),
          this@RealPendingTransactionsStore.pendingCapturesMonitor.allPendingCapturesAsBillHistory(
              res
          )
              .toV2Observable(),
          this@RealPendingTransactionsStore.localPaymentsMonitor.allLocalPaymentsAsBillHistory(res)
              .toV2Observable()
      ) { forwarded,
        stored,
        pending,
        localPayments ->
        (forwarded +
            stored +
            pending +
            localPayments).toPendingTransactionSummaries(res)
      }
    // With refCount, the upstream monitors are subscribed only while this stream has subscribers,
    // and the replayed value is dropped once the count reaches zero.
    this.allTransactionSummaries = allTransactionSummariesSource.observeOn(mainScheduler)
        .replay(1)
        .refCount()

    // Same combination as the summaries pipeline, without the summary mapping. It builds its own
    // forwarded-payments source through a second call to allForwardedTransactionsAsBillHistory().
    this.allPendingTransactionsAsBillHistory = Observables.combineLatest<List<BillHistory>, List<BillHistory>, List<BillHistory>, List<BillHistory>, List<BillHistory>>(
        allForwardedTransactionsAsBillHistory(),
        this@RealPendingTransactionsStore.storedPaymentsMonitor.allDistinctStoredPaymentsAsBillHistory(
            res
        )
            .toV2Observable(),
        this@RealPendingTransactionsStore.pendingCapturesMonitor.allPendingCapturesAsBillHistory(res)
            .toV2Observable(),
        this@RealPendingTransactionsStore.localPaymentsMonitor.allLocalPaymentsAsBillHistory(res)
            .toV2Observable()
    ) { forwarded,
      stored,
      pending,
      localPayments ->
      forwarded +
          stored +
          pending +
          localPayments
    }
        .observeOn(mainScheduler)
        .replay(1)
        .refCount()

    // Converts each stored payment to a CaptureTask so that it can be compared directly with
    // pending captures.
    val storedTransactionsSource = this@RealPendingTransactionsStore.storedPaymentsMonitor
        .oldestStoredPayment()
        .toV2Observable()
        .map<Optional<CaptureTask>> { optionalStoredPayment ->
          optionalStoredPayment.map { it.asCaptureTask() }
        }
    val pendingCapturesSource = this@RealPendingTransactionsStore.pendingCapturesMonitor
        .oldestPendingCapture()
        .toV2Observable()
        .map<Optional<CaptureTask>> { optionalPendingCapture ->
          optionalPendingCapture.map { it as CaptureTask }
        }
    // Re-evaluates which task is older whenever either side changes. Stored payments are passed as
    // lhs, so they win a full tie in getOldestCaptureTask.
    val oldestStoredTransactionOrPendingCaptureTransactionSource =
      Observables.combineLatest<Optional<CaptureTask>, Optional<CaptureTask>, Optional<CaptureTask>>(
          storedTransactionsSource,
          pendingCapturesSource
      ) { optionalStoredTransaction, pendingCaptureTask ->
        getOldestCaptureTask(
            optionalStoredTransaction,
            pendingCaptureTask
        )
      }
    this.oldestStoredTransactionOrPendingCaptureTransaction =
        oldestStoredTransactionOrPendingCaptureTransactionSource
            .observeOn(mainScheduler)
            .replay(1)
            .autoConnect(0) { disposables.add(it) }

    // Derives its value from the smoothed count, not the raw one. There is no observeOn here
    // because that upstream already delivers on the main scheduler.
    this.hasPendingTransactions =
      smoothedAllPendingTransactionsCount.map<Boolean> { it > 0 }
          .replay(1)
          .autoConnect(0) { disposables.add(it) }

    // Must be built after smoothedAllPendingTransactionsCount is assigned, because the inner
    // monitor calls its getter while initializing.
    val processingOfflinePaymentsSource = ProcessingOfflineTransactionsMonitor(
        connectivityMonitor
    )
        .processingOfflineTransactions()
    this.processingOfflinePayments = processingOfflinePaymentsSource.observeOn(mainScheduler)
        .replay(1)
        .autoConnect(0) { disposables.add(it) }
  }

  /**
   * The empty subscribe() calls keep each replayed stream alive for the scope. The streams are
   * already connected by autoConnect(0), so these subscriptions only add disposables to the
   * composite.
   */
  override fun onEnterScope(scope: MortarScope) {
    disposables.addAll(
        nonForwardedPendingTransactionsCount.subscribe(),
        allPendingTransactionsCount.subscribe(),
        smoothedAllPendingTransactionsCount.subscribe(),
        ripenedAllPendingTransactionsCount.subscribe(),
        smoothedRipenedAllPendingTransactionsCount.subscribe(),
        hasPendingTransactions.subscribe(),
        oldestStoredTransactionOrPendingCaptureTransaction.subscribe(),
        processingOfflinePayments.subscribe()
    )
    // Disposing the composite on scope exit disposes both these subscriptions and the autoConnect
    // connections added during init.
    disposables.disposeOnExit(scope)
  }

  override fun hasPendingTransactions(): Observable<Boolean> = hasPendingTransactions
  override fun processingOfflineTransactions(): Observable<Boolean> = processingOfflinePayments

  override fun allPendingTransactionsCount(): Observable<Int> = allPendingTransactionsCount

  override fun smoothedAllPendingTransactionsCount(): Observable<Int> {
    return smoothedAllPendingTransactionsCount
  }

  override fun ripenedAllPendingTransactionsCount(): Observable<Int> {
    return ripenedAllPendingTransactionsCount
  }

  override fun smoothedRipenedAllPendingTransactionsCount(): Observable<Int> {
    return smoothedRipenedAllPendingTransactionsCount
  }

  override fun nonForwardedPendingTransactionsCount(): Observable<Int> {
    return nonForwardedPendingTransactionsCount
  }

  override fun allTransactionSummaries(): Observable<List<PendingTransactionSummary>> {
    return allTransactionSummaries
  }

  override fun allPendingTransactionsAsBillHistory(): Observable<List<BillHistory>> {
    return allPendingTransactionsAsBillHistory
  }

  /**
   * Summaries of all forwarded transactions.
   */
  @VisibleForTesting
  fun allForwardedTransactionSummaries(): Observable<List<PendingTransactionSummary>> =
    forwardedPaymentManager.allForwardedPayments()
        .map { it.toPendingTransactionSummaries(res) }
        .observeOn(mainScheduler)
        .replay(1)
        .refCount()

  /**
   * Each call builds a new refCount chain, so separate calls do not share one cache.
   */
  @VisibleForTesting
  fun allForwardedTransactionsAsBillHistory(): Observable<List<BillHistory>> =
    forwardedPaymentManager.allForwardedPayments()
        .map { forwardedPayments -> forwardedPayments.map { it.asBill(res) } }
        .observeOn(mainScheduler)
        .replay(1)
        .refCount()

  /**
   * Emits an empty Optional when the forwarded payment manager has no payment with this ID.
   */
  @VisibleForTesting
  fun forwardedTransactionAsBillHistory(transactionId: String): Single<Optional<BillHistory>> =
    forwardedPaymentManager.forwardedPaymentWithId(transactionId)
        .map { optionalForwardedPayment ->
          optionalForwardedPayment.map { forwardedPayment -> forwardedPayment.asBill(res) }
        }

  /**
   * Has no replay, so only events raised after subscribing are delivered.
   */
  override fun onProcessedForwardedTransactionSummaries(): Observable<List<PendingTransactionSummary>> =
    forwardedPaymentManager.onProcessedForwardedPayments()
        .map { it.toPendingTransactionSummaries(res) }
        .observeOn(mainScheduler)

  override fun onProcessedForwardedTransactionsAsBillHistory(): Observable<List<BillHistory>> =
    forwardedPaymentManager.onProcessedForwardedPayments()
        .map { forwardedPayments -> forwardedPayments.map { it.asBill(res) } }
        .observeOn(mainScheduler)

  /**
   * Get the time of the oldest transaction stored in the [oldestStoredTransactionOrPendingCaptureTransaction] [CaptureTask] Observable.
   *
   * Returns 0 if there is no such transaction.
   */
  override fun oldestStoredTransactionOrPendingCaptureTransactionTimestamp(): Long {
    // Fails unless called on the main thread, which is where the replayed value is published.
    mainThread.confine()
    // Uses the default provider, which supplies an empty Optional, in place of a replayed value.
    val optionalTransaction =
      oldestStoredTransactionOrPendingCaptureTransaction.getValueOrProvideDefault { Optional.empty() }

    // A missing task, or a task with no time, yields 0.
    return optionalTransaction.valueOrNull?.time ?: 0
  }

  /**
   * Single.concat subscribes to each source only after the previous one completes, and first()
   * stops at the first present result. For example, when the stored payments monitor finds the ID,
   * the local payment and pending capture sources are never queried. If no source finds it, the
   * result is an empty Optional.
   */
  override fun fetchTransaction(transactionId: String): Single<Optional<PendingTransaction>> {
    val forwardedTransaction = forwardedTransactionAsBillHistory(transactionId)
    val storedPaymentTransaction: Single<Optional<BillHistory>> =
      storedPaymentsMonitor.fetchTransaction(res, transactionId).toV2Single()
    val localPaymentTransaction: Single<Optional<BillHistory>> =
      localPaymentsMonitor.fetchTransaction(res, transactionId).toV2Single()
    val pendingCaptureTransaction: Single<Optional<BillHistory>> =
      pendingCapturesMonitor.fetchTransaction(res, transactionId).toV2Single()

    // The first source that has the transaction wins.
    return Single.concat<Optional<BillHistory>>(
        forwardedTransaction,
        storedPaymentTransaction,
        localPaymentTransaction,
        pendingCaptureTransaction
    )
        .observeOn(mainScheduler)
        .filter { it.isPresent }
        .map { optionalBill -> optionalBill.map { it.toPendingTransaction() } }
        .first(Optional.empty())
  }

  /**
   * Picks the earlier of two optional capture tasks, and returns whichever side is present when
   * only one is.
   */
  @VisibleForTesting
  fun getOldestCaptureTask(
    lhs: Optional<out CaptureTask>,
    rhs: Optional<out CaptureTask>
  ): Optional<CaptureTask> {
    if (!lhs.isPresent && !rhs.isPresent) {
      return Optional.empty()
    } else if (!lhs.isPresent) {
      return rhs
    } else if (!rhs.isPresent) {
      return lhs
    }

    // Ties on the timestamp are broken by the authorization ID.
    val comparison = ComparisonChain.start()
        .compare(lhs.value.time, rhs.value.time)
        .compareWithNull(lhs.value.authorizationId, rhs.value.authorizationId)
        .result()
    // A comparison of 0 means that both time and authorizationId tie, and in that case lhs is
    // returned. For example, with lhs at time 100 and rhs at time 200, lhs is returned.
    return if (comparison <= 0) lhs else rhs
  }

  /**
   * Has nothing to release here, because disposal was registered through disposeOnExit in
   * onEnterScope.
   */
  override fun onExitScope() {
  }

  /**
   * Wrapper for the Observables tracking the count of pending transactions in the offline queue.
   *
   * A set of stored transaction IDs is kept to smooth over transactions moving through the queue
   * (stored -> forwarded -> processed), so that none is counted twice.
   */
  @SingleIn(LoggedInScope::class)
  open class CountSmoother @Inject constructor(
    @Main mainScheduler: Scheduler,
    forwardedPaymentManager: ForwardedPaymentManager,
    storedPaymentsMonitor: StoredPaymentsMonitor,
    pendingCapturesMonitor: PendingCapturesMonitor,
    localPaymentsMonitor: LocalPaymentsMonitor
  ) {
    /**
     * Counts smoothed stored payments, plus forwarded payments, pending captures and local
     * payments. Repeated values are dropped.
     */
    @VisibleForTesting
    val allPendingTransactionsCount: Observable<Int>

    /**
     * Built the same way, but takes ripened pending-capture and ripened local-payment counts.
     */
    @VisibleForTesting
    val ripenedAllPendingTransactionsCount: Observable<Int>

    /**
     * Shared by both pipelines below, since each call to smoothedCount mutates this one set. An ID
     * stays in the set until it shows up among forwarded or processed IDs.
     */
    private val yetToBeForwardedStoredTransactionIds: LinkedHashSet<String> = LinkedHashSet()

    init {
      // The processed-IDs stream is seeded with an empty list because combineLatest emits nothing
      // until every source has emitted, and processed events may never arrive.
      val countSource: Observable<Int> = Observables.combineLatest<Collection<String>, Collection<String>, List<String>, Int, Int, Int>(
          forwardedPaymentManager.allForwardedPaymentIds(),
          forwardedPaymentManager.onProcessedForwardedPaymentIds()
              .startWith(EMPTY_PROCESSED_FORWARDED_TRANSACTION_IDS),
          storedPaymentsMonitor.allDistinctStoredPaymentIds()
              .toV2Observable()
              .observeOn(mainScheduler),
          pendingCapturesMonitor.pendingCapturesCount()
              .toV2Observable(),
          localPaymentsMonitor.localPaymentsCount()
              .toV2Observable()
      ) { forwardedTransactionIds,
        onProcessedForwardedTransactionIds,
        storedTransactionIds,
        pendingCapturesCount,
        localPaymentsCount ->
        smoothedCount(
            forwardedTransactionIds,
            onProcessedForwardedTransactionIds,
            storedTransactionIds,
            pendingCapturesCount,
            localPaymentsCount
        )
      }

      // Drops repeated totals, so that changes which leave the smoothed count unchanged do not
      // re-emit.
      this.allPendingTransactionsCount = countSource.distinctUntilChanged()

      val ripenedSource: Observable<Int> = Observables.combineLatest<Collection<String>, Collection<String>, List<String>, Int, Int, Int>(
          forwardedPaymentManager.allForwardedPaymentIds(),
          forwardedPaymentManager.onProcessedForwardedPaymentIds()
              .startWith(EMPTY_PROCESSED_FORWARDED_TRANSACTION_IDS),
          storedPaymentsMonitor.allDistinctStoredPaymentIds()
              .toV2Observable()
              .observeOn(mainScheduler),
          pendingCapturesMonitor.ripenedPendingCapturesCount()
              .toV2Observable(),
          localPaymentsMonitor.ripenedLocalPaymentsCount()
              .toV2Observable()
      ) { forwardedTransactionIds,
        onProcessedForwardedTransactionIds,
        storedTransactionIds,
        pendingCapturesCount,
        localPaymentsCount ->
        smoothedCount(
            forwardedTransactionIds,
            onProcessedForwardedTransactionIds,
            storedTransactionIds,
            pendingCapturesCount,
            localPaymentsCount
        )
      }
      this.ripenedAllPendingTransactionsCount = ripenedSource.distinctUntilChanged()
    }

    /**
     * Works through the example IDs "a" and "b" as follows. With stored ["a","b"] and forwarded
     * [], the set is {a,b}, giving 2. With stored ["a","b"] and forwarded ["a"], the set is {b},
     * giving 1+1=2. With stored ["b"], forwarded [] and processed ["a"], the set is {b}, giving 1.
     */
    private fun smoothedCount(
      forwardedTransactionIds: Collection<String>,
      processedForwardedTransactionIds: Collection<String>,
      storedTransactionIds: List<String>,
      pendingCaptureTransactionsCount: Int,
      localPaymentTransactionsCount: Int
    ): Int {
      // Adding before removing means that an ID present in both the stored and forwarded lists
      // ends up removed, so it is counted only through forwardedTransactionIds.
      yetToBeForwardedStoredTransactionIds.addAll(storedTransactionIds)
      yetToBeForwardedStoredTransactionIds.removeAll(forwardedTransactionIds)
      // Processed IDs are removed as well, so a payment that leaves the forwarded list without
      // first leaving the stored list is not counted again.
      yetToBeForwardedStoredTransactionIds.removeAll(processedForwardedTransactionIds)

      // Pending captures and local payments are added as plain counts, because no IDs are tracked
      // for them.
      return yetToBeForwardedStoredTransactionIds.size +
          forwardedTransactionIds.size +
          pendingCaptureTransactionsCount +
          localPaymentTransactionsCount
    }
  }

  /**
   * Monitor for [processingOfflineTransactions].
   *
   * Infers whether offline transactions are being processed from the connectivity and the
   * [smoothedAllPendingTransactionsCount]: processing starts when the internet comes back,
   * and stops when the internet goes down or the count drops to 0.
   */
  @VisibleForTesting
  inner class ProcessingOfflineTransactionsMonitor(connectivityMonitor: ConnectivityMonitor) {
    /**
     * Built as an inner class so that its init can read the enclosing store's smoothed count.
     */
    private val processingOfflineTransactionsObservable: Observable<Boolean>

    /**
     * Stays null until the first combined emission, which seeds it with the current state so that
     * the first transition check compares the state with itself.
     */
    @VisibleForTesting
    var priorInternetState: InternetState? = null

    /**
     * Keeps its last value when none of the transitions below applies, for example when the
     * internet stays up and the count is above zero.
     */
    @VisibleForTesting
    var processingOfflineTransactions = false

    init {
      val source: Observable<Boolean> = Observables.combineLatest<InternetState, Int, Boolean>(
          connectivityMonitor.internetState(),
          smoothedAllPendingTransactionsCount()
      ) { currentInternetState, numberOfPendingTransactions ->
        priorInternetState = priorInternetState ?: currentInternetState
        // A zero count always clears the flag, whatever the connectivity.
        if (numberOfPendingTransactions == 0) {
          processingOfflineTransactions = false
        } else if (priorInternetState!!.isNoInternet && !currentInternetState.isNoInternet) {
          // For example, a change from no internet to up while 3 transactions are pending turns
          // processing on.
          processingOfflineTransactions = true
        } else if (priorInternetState!!.isInternetUp && currentInternetState.isNoInternet) {
          // Turns processing off on a change from internet up to no internet, even when
          // transactions remain pending.
          processingOfflineTransactions = false
        }
        // Recorded after the checks so that the next emission compares against this state.
        priorInternetState = currentInternetState

        processingOfflineTransactions
      }
      // Emits only when the flag actually flips, because the combine runs on every count change.
      this.processingOfflineTransactionsObservable = source.distinctUntilChanged()
    }

    fun processingOfflineTransactions() = processingOfflineTransactionsObservable.distinctUntilChanged()
  }
}

/**
 * Seeds the processed-IDs stream in both CountSmoother pipelines so that their combineLatest can
 * emit before any processed event arrives.
 */
private val EMPTY_PROCESSED_FORWARDED_TRANSACTION_IDS: Collection<String> = emptyList()
