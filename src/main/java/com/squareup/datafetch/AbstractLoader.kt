package com.squareup.datafetch

import androidx.annotation.CallSuper
import androidx.annotation.VisibleForTesting
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.squareup.connectivity.ConnectivityMonitor
import com.squareup.connectivity.InternetState
import com.squareup.thread.Main
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.util.Optional
import com.squareup.util.rx2.Observables
import com.squareup.util.rx2.refreshWhen
import com.squareup.util.rx2.resubscribeWhen
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import shadow.com.squareup.mortar.disposeOnExit
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Base class for loaders that fetch pages of items for each value emitted by [input].
 *
 * Subclasses should use \@Main-qualified constructor parameters for the main
 * and confined-to-the-main-thread schedulers.
 */
abstract class AbstractLoader<TInput : Any, TItem>(
  private val connectivityMonitor: ConnectivityMonitor,
  @param:Main private val mainScheduler: Scheduler,
  @param:Main private val threadEnforcer: ThreadEnforcer,
  /**
   * The minimum refresh rate, in seconds, applied when the input or a refresh emits.
   */
  private val minRefreshRateSeconds: Long = DEFAULT_MIN_REFRESH_RATE_SECONDS
) : Scoped {

  private val onRefresh = PublishRelay.create<Unit>()
  private val onRecover = PublishRelay.create<Unit>()

  /**
   * Holds the paging key subject of the current request. A new subject is
   * pushed through this relay each time [doRequest] runs.
   */
  private val pagingKeys = BehaviorRelay.create<BehaviorSubject<Optional<String>>>()

  /**
   * Holds the page size relay of the current request. A new relay is pushed
   * through this one each time [doRequest] runs.
   */
  private val pageSizes = BehaviorRelay.create<BehaviorRelay<Optional<Int>>>()

  /**
   * The loader state, a UI-facing observable.
   */
  internal val loaderState = BehaviorRelay.create<LoaderState<TInput, TItem>>()

  /**
   * The results state, a UI-facing observable.
   */
  private val results = BehaviorRelay.create<LoaderState.Results<TInput, TItem>>()

  private var defaultPageSize = DEFAULT_PAGE_SIZE

  /**
   * Fetches the page described by [pagingParams] for [input]. [onSubscribe] is
   * to be invoked when the fetch is subscribed to.
   */
  protected abstract fun fetch(
    input: TInput,
    pagingParams: PagingParams,
    onSubscribe: Consumer<Disposable>
  ): Single<Response<TInput, TItem>>

  @CallSuper override fun onEnterScope(scope: MortarScope) {
    // Only transitions back to CONNECTED after startup trigger a retry.
    connectivityMonitor.internetState()
        .skip(1)  // We don't care about our state when we're just starting up.
        .filter { it == InternetState.CONNECTED } // We only need to know when connectivity comes back.
        .subscribe { retryIfLastError() }
        .disposeOnExit(scope)

    // Drive the fetch when input or refresh emits.
    input().refreshWhen(
        onRefresh,
        minRefreshRateSeconds, TimeUnit.SECONDS,
        mainScheduler
    )
        // Start a new request for each input.
        .switchMap { doRequest(scope, it) }
        .subscribe(this::onResponse)
        .disposeOnExit(scope)

    // Copy result states for consumers.
    loaderState
        .ofType<LoaderState.Results<TInput, TItem>>()
        .subscribe(results)
        .disposeOnExit(scope)
  }

  @CallSuper override fun onExitScope() {}

  /**
   * The observable source of input values. Each new value starts a new request.
   */
  protected abstract fun input(): Observable<TInput>


  open fun refresh() {
    threadEnforcer.confine()
    onRefresh.accept(Unit)
  }

  fun state(): Observable<LoaderState<TInput, TItem>> = loaderState

  fun results(): Observable<LoaderState.Results<TInput, TItem>> = results

  fun setDefaultPageSize(pageSize: Int) {
    // Throws IllegalStateException for zero or negative sizes.
    check(pageSize > 0) { "Default page size should be positive integer." }
    defaultPageSize = pageSize
  }

  /**
   * Requests the next page of the current request. A null [pageSize] uses the default page size.
   */
  fun loadMore(pageSize: Int?) {
    threadEnforcer.confine()
    // Does nothing before the first doRequest, because no page size relay exists yet.
    pageSizes.value?.accept(Optional.ofNullable(pageSize ?: defaultPageSize))
  }

  private fun hasFailure(): Boolean = loaderState.value is LoaderState.Failure<*, *>

  /** Resubscribes the current request if the last state was a failure.  */
  private fun retryIfLastError() {
    threadEnforcer.confine()
    // Resubscribes only after a failure, so a successful request is not fetched again.
    if (hasFailure()) {
      onRecover.accept(Unit)
    }
  }

  private fun doRequest(scope: MortarScope, input: TInput): Observable<Response<TInput, TItem>> {
    threadEnforcer.confine()

    // Fresh subjects per input, so no paging state carries over from the previous request.
    pagingKeys.accept(BehaviorSubject.create())
    pageSizes.accept(BehaviorRelay.create())

    // Zip pairs the nth paging key with the nth page size, so a fetch runs only once both a key
    // and a loadMore request are available. Because switchOnNext follows only the newest subjects,
    // keys and sizes from an earlier input are dropped.
    return Observables.zip(
        Observable.switchOnNext(pagingKeys),
        Observable.switchOnNext(pageSizes)
    ) { pagingKey: Optional<String>, pageSize: Optional<Int> ->
      PagingParams(pagingKey.orNull(), pageSize.orNull())
    }
        // Share the latest paging params; the connection is disposed with the scope.
        .replay(1)
        .autoConnect(1) { it.disposeOnExit(scope) }
        .compose(resubscribeWhen(onRecover))
        .subscribeOn(Schedulers.trampoline())
        .doOnSubscribe {
          // Seeds an empty key (first page) and the default size on every subscription, including
          // resubscription after onRecover, so the first page is fetched right away.
          pagingKeys.value?.onNext(Optional.empty())
          loadMore(defaultPageSize)
        }
        .switchMapSingle { pagingParams: PagingParams ->
          fetch(input, pagingParams, Consumer<Disposable> {
            // Progress is emitted when the fetch is subscribed, not when its Single is built.
            loaderState.accept(LoaderState.Progress(input, pagingParams.isFirstPage))
          })
        }
  }

  private fun onResponse(response: Response<TInput, TItem>) {
    threadEnforcer.confine()
    when (response) {
      is Response.Success -> {
        val fetchedItems = response.fetchedItems
        // A null paging key marks the first page, which replaces the accumulated pages instead of
        // appending to them.
        val firstPage = response.pagingParams.pagingKey == null
        val items = if (firstPage) {
          ArrayList<List<TItem>>()
        } else {
          // Copies the pages so the Results already emitted is not mutated.
          results.value?.items?.toMutableList() ?: mutableListOf()
        }
        // Empty or null pages are never stored, so a first page with no items leaves items empty.
        if (fetchedItems?.isNotEmpty() == true) {
          items.add(fetchedItems)
        }

        val hasMore = response.nextPagingKey != null

        loaderState.accept(
            LoaderState.Results(response.input, items, hasMore)
        )
        if (hasMore) {
          pagingKeys.value?.onNext(Optional.ofNullable(response.nextPagingKey))
        } else {
          // With the key subject completed, later loadMore calls never find a key to pair with, so
          // no more fetches run for this input.
          pagingKeys.value?.onComplete()
        }
      }
      is Response.Error    ->
        loaderState.accept(
            LoaderState.Failure(response.input, response.pagingParams, response.error)
        )
    }
  }

  /**
   * State delivered to UI layers.
   */
  sealed class LoaderState<TInput : Any, TItem> {
    abstract val input: TInput

    data class Results<TInput : Any, TItem>(
        override val input: TInput,
        val items: List<List<TItem>>,
        val hasMore: Boolean
    ) : LoaderState<TInput, TItem>() {

      /**
       * Computed once, since a Results never changes after it is built.
       */
      val itemCount by lazy { items.sumOf { it.size } }

      /**
       * Checking the first page is enough because empty pages are never stored.
       */
      fun hasItems(): Boolean = items.isNotEmpty() && items.first().isNotEmpty()

      /** Returns the item at the specified [index], counted across all pages.  */
      operator fun get(index: Int): TItem {
        // For pages of sizes [3, 2], index 4 skips the first page (remaining 1) and returns the
        // second page's item 1. An index at or beyond itemCount, or a negative index, throws.
        var remainingIndex = index
        items.forEach {
          if (remainingIndex < it.size) {
            return it[remainingIndex]
          }
          remainingIndex -= it.size
        }

        throw IndexOutOfBoundsException()
      }
    }

    data class Progress<TInput : Any, TItem>(
        override val input: TInput,
        val isFirstPage: Boolean
    ) : LoaderState<TInput, TItem>() {
      @VisibleForTesting constructor(input: TInput, pagingParams: PagingParams) : this(
          input, pagingParams.isFirstPage
      )
    }

    data class Failure<TInput : Any, TItem>(
        override val input: TInput,
        val isFirstPage: Boolean,
        val error: LoaderError
    ) : LoaderState<TInput, TItem>() {
      @VisibleForTesting constructor(
        input: TInput,
        pagingParams: PagingParams,
        error: LoaderError
      ) : this(
          input, pagingParams.isFirstPage, error
      )
    }
  }

  sealed class Response<TInput : Any, TItem> {
    abstract val input: TInput
    abstract val pagingParams: PagingParams

    data class Success<TInput : Any, TItem>(
        override val input: TInput,
        override val pagingParams: PagingParams,
        val fetchedItems: List<TItem>?,
        val nextPagingKey: String?
    ) : Response<TInput, TItem>()

    data class Error<TInput : Any, TItem>(
        override val input: TInput,
        override val pagingParams: PagingParams,
        val error: LoaderError
    ) : Response<TInput, TItem>()
  }

  data class PagingParams(val pagingKey: String?, val pageSize: Int?) {
    val isFirstPage = pagingKey == null
  }

  companion object {
    const val DEFAULT_PAGE_SIZE = 20
    const val DEFAULT_MIN_REFRESH_RATE_SECONDS = 4L
  }
}
