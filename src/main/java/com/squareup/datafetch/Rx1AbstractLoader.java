/*
 * Loads paged data for each value the subclass's input() emits, and publishes the accumulated
 * pages, the latest failure and the in-progress state through relays that observers read. On
 * entering a Mortar scope it subscribes to input(), restarting it on refresh(), and switches to a
 * new request chain for each input. doRequest installs a fresh paging-key subject and page-size
 * relay, and each zipped key and size pair drives one fetch() call. onResponse clears progress,
 * then records a failure or appends the page to results and feeds the next key back into the
 * current subject. Reconnecting to the internet re-subscribes the chain, but only when the last
 * response failed.
 */
package com.squareup.datafetch;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.connectivity.InternetState;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Objects;
import com.squareup.util.Optional;
import com.squareup.util.Preconditions;
import com.squareup.util.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import rx.Observable;
import rx.Scheduler;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.retrofit.RetrofitError;

@Deprecated
public abstract class Rx1AbstractLoader<TInput, TItem> implements Scoped {
  /**
   * Interval in seconds handed to RxTransformers.refreshWhen together with onRefresh, on the main
   * scheduler.
   */
  static final int MIN_REFRESH_SECONDS = 4;

  private final PublishRelay<Unit> onRefresh = PublishRelay.create();
  private final PublishRelay<Unit> onRecover = PublishRelay.create();

  /**
   * Holds the key subject of the current request; doRequest replaces it per input and switchOnNext
   * follows only the newest one, so keys from an earlier input stop flowing.
   */
  private final BehaviorRelay<BehaviorSubject<String>> pagingKeys = BehaviorRelay.create();
  /**
   * Holds the size relay of the current request; loadMore pushes into whichever relay is current
   * at call time.
   */
  private final BehaviorRelay<BehaviorRelay<Integer>> pageSizes = BehaviorRelay.create();
  /**
   * onResponse reads these items to append a later page, so a first-page response must be
   * published before any non-first page arrives.
   */
  private final BehaviorRelay<Results<TInput, TItem>> results = BehaviorRelay.create();

  /**
   * Starts as empty rather than without a value, so hasFailure can read getValue without a null
   * check.
   */
  private final BehaviorRelay<Optional<Failure<TInput>>> failure =
      BehaviorRelay.create(Optional.empty());
  private final BehaviorRelay<Optional<Progress<TInput>>> progress =
      BehaviorRelay.create(Optional.empty());

  private final ConnectivityMonitor connectivityMonitor;
  protected final Scheduler mainScheduler;

  /**
   * Used for the first page and whenever loadMore gets null; when it is null too, fetch receives a
   * null pageSize.
   */
  @Nullable private Integer defaultPageSize;

  /** Creates a loader. */
  public Rx1AbstractLoader(ConnectivityMonitor connectivityMonitor, Scheduler mainScheduler) {
    this.connectivityMonitor = connectivityMonitor;
    this.mainScheduler = mainScheduler;
  }

  @Override public void onEnterScope(MortarScope scope) {
    // skip(1) ignores the first emitted state, so only a later switch to CONNECTED reaches
    // retryIfLastError.
    MortarScopes.disposeOnExit(scope, connectivityMonitor.internetState()
        .skip(1)
        .filter(b -> InternetState.CONNECTED == b)
        .subscribe(__ -> retryIfLastError()));

    // switchMap drops the previous request chain when a new input or refresh arrives, so only
    // responses for the newest input reach onResponse.
    MortarScopesRx1.unsubscribeOnExit(scope, input()
        .compose(RxTransformers.refreshWhen(onRefresh, MIN_REFRESH_SECONDS, TimeUnit.SECONDS,
            mainScheduler))
        .switchMap(input -> doRequest(scope, input))
        .subscribe(response -> onResponse(response)));
  }

  @Override public void onExitScope() {
  }

  @Deprecated public Observable<PagingParams> pagingParams() {
    // Zip pairs keys and sizes by order, so each key waits until a loadMore call supplies a
    // matching size.
    return Observable.zip(Observable.switchOnNext(pagingKeys), Observable.switchOnNext(pageSizes),
        PagingParams::new);
  }

  public Observable<Results<TInput, TItem>> results() {
    return results;
  }

  public Observable<Optional<Failure<TInput>>> failure() {
    return failure;
  }

  public Observable<Optional<Progress<TInput>>> progress() {
    return progress;
  }

  public void setDefaultPageSize(@Nullable Integer pageSize) {
    // Null or a positive size passes; zero or a negative size fails the state check.
    Preconditions.checkState((pageSize == null) || (pageSize != null && pageSize > 0));
    defaultPageSize = pageSize;
  }

  /** Triggers a request for more data, using a page size of {@code pageSize}. */
  public void loadMore(@Nullable Integer pageSize) {
    AndroidMainThreadEnforcer.checkMainThread();
    // Needs doRequest to have installed a relay first; before that getValue returns null.
    pageSizes.getValue().call(pageSize == null ? defaultPageSize : pageSize);
  }

  public void refresh() {
    AndroidMainThreadEnforcer.checkMainThread();
    // refreshWhen in onEnterScope turns this emission into a new request for the current input.
    onRefresh.call(Unit.INSTANCE);
  }

  private boolean hasFailure() {
    return failure.getValue().isPresent();
  }

  /**
   * Emits onRecover only after a failure, so a healthy chain is not restarted on every reconnect.
   */
  private void retryIfLastError() {
    AndroidMainThreadEnforcer.checkMainThread();
    if (hasFailure()) {
      onRecover.call(Unit.INSTANCE);
    }
  }

  private Observable<Response<TInput, TItem>> doRequest(MortarScope scope, final TInput input) {
    AndroidMainThreadEnforcer.checkMainThread();

    // A fresh subject and relay per input keep the previous input's keys and sizes from zipping
    // with this one's.
    pagingKeys.call(BehaviorSubject.create());
    pageSizes.call(BehaviorRelay.create());
    // replay(1) with autoConnect shares one zip subscription, tied to the scope, and replays the
    // last params after onRecover re-subscribes, so the failed page is fetched again. Example: on
    // subscribe, key null and a default size of 20 give PagingParams(null, 20) for the first page;
    // a response with next key "k" pushes "k", which waits in the zip until loadMore(20) gives
    // PagingParams("k", 20).
    return Observable.zip(Observable.switchOnNext(pagingKeys), Observable.switchOnNext(pageSizes),
        PagingParams::new)
        .replay(1)
        .autoConnect(1, cs -> MortarScopesRx1.unsubscribeOnExit(scope, cs))
        .compose(RxTransformers.resubscribeWhen(onRecover))
        .subscribeOn(Schedulers.trampoline())
        .doOnSubscribe(() -> {
          // Get the initial params and kick off the load for the first page of data.
          pagingKeys.getValue().onNext(null);
          // Must run after the relay from the line above is installed, because loadMore reads
          // pageSizes.getValue().
          loadMore(defaultPageSize);
        })
        .switchMap(
            params -> fetch(input, params,
                () -> progress.call(Optional.of(new Progress<>(input, params))))
                .onErrorReturn(e -> {
                  // A RetrofitError becomes an error Response, so the chain keeps running and
                  // onResponse publishes a Failure; any other throwable is rethrown wrapped.
                  if (e instanceof RetrofitError) {
                    return new Response<>(input, params,
                        new LoaderError.ThrowableError(e));
                  }

                  // unknown error that escaped the network layer, should crash
                  throw new OnErrorNotImplementedException(e);
                }));
  }

  private void onResponse(Response<TInput, TItem> response) {
    AndroidMainThreadEnforcer.checkMainThread();

    // We got the response, so show progress is done.
    if (progress.getValue().isPresent()) {
      // The check avoids emitting a repeated empty value to progress observers.
      progress.call(Optional.empty());
    }

    if (response.error != null) {
      failure.call(Optional.of(
          new Failure<>(response.input, response.pagingParams, response.error)));
    } else {
      failure.call(Optional.empty());

      // A null key marks a first page, so earlier pages are discarded, as after a refresh; a later
      // page copies the previous list and extends the copy, leaving the old Results unchanged.
      List<List<TItem>> items = (response.pagingParams.pagingKey != null)
          ? new ArrayList<>(results.getValue().items)
          : new ArrayList<>();

      if (response.fetchedItems != null) {
        // Empty pages are skipped, so for lists built here hasItems reflects whether any page
        // holds items.
        if (!response.fetchedItems.isEmpty()) {
          items.add(response.fetchedItems);
        }
      }

      // A null next key ends paging: the subject completes and no further key reaches the zip, so
      // later loadMore calls fetch nothing until a new input or refresh.
      boolean hasMore = (response.nextPagingKey != null);
      results.call(new Results<TInput, TItem>(response.input, items, hasMore));
      if (hasMore) {
        pagingKeys.getValue().onNext(response.nextPagingKey);
      } else {
        pagingKeys.getValue().onCompleted();
      }
    }
  }

  /** The source of input data. */
  protected abstract Observable<TInput> input();

  /**
   * Fetch data for the given input and next set of paging params.
   * Call the given onProgress method when service request starts
   */
  protected abstract Observable<Response<TInput, TItem>> fetch(TInput input,
      PagingParams pagingParams, Action0 onProgress);

  /** Immutable snapshot representing loader's current progress-showing status. */
  public static class Progress<TInput> {
    @Nullable public final TInput input;
    public final boolean isFirstPage;

    @VisibleForTesting public Progress(TInput input, PagingParams params) {
      this.input = input;
      // A null paging key means the request was for the first page.
      this.isFirstPage = params.pagingKey == null;
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Progress progress = (Progress) o;
      return Objects.equal(input, progress.input) && isFirstPage == progress.isFirstPage;
    }

    @Override public int hashCode() {
      return Objects.hashCode(input, isFirstPage);
    }

    @Override public String toString() {
      return "Progress{input='" + input + "', isFirstPage='" + isFirstPage + "'}";
    }
  }

  /** Immutable snapshot representing loader's current results. */
  public static class Results<TInput, TItem> {
    public final TInput input;
    public final List<List<TItem>> items;
    public final boolean hasMore;

    private Integer lazyItemCount;

    public Results(TInput input, List<List<TItem>> items, boolean hasMore) {
      this.input = input;
      this.items = items;
      this.hasMore = hasMore;
    }

    public boolean hasItems() {
      // Looks only at the first page; empty pages never being added makes this sufficient for
      // lists from onResponse.
      return items.size() > 0 && items.get(0).size() > 0;
    }

    /**
     * Returns true if the first "page" of items is returned.
     */
    public boolean isFirstPage() {
      // Zero or one page both count as the first page.
      return items.size() <= 1;
    }

    public int itemCount() {
      // Computed once and cached, so it relies on items not changing after construction.
      if (lazyItemCount == null) {
        lazyItemCount = 0;
        for (List<TItem> itemList : items) {
          lazyItemCount += itemList.size();
        }
      }
      return lazyItemCount;
    }

    /** Returns the indexed item, from any page. */
    public TItem getItemAt(int index) {
      // Walks the pages, subtracting each page's size. Example: with pages of sizes 3 and 2, index
      // 4 skips the first page (4 - 3 = 1) and returns item 1 of the second page.
      for (List<TItem> itemList : items) {
        if (index < itemList.size()) {
          return itemList.get(index);
        }
        index -= itemList.size();
      }
      throw new IndexOutOfBoundsException();
    }
  }

  /** Immutable snapshot representing loader's current failure-showing status. */
  public static class Failure<TInput> {
    @Nullable public final TInput input;
    public final boolean isFirstPage;
    public final LoaderError error;

    @VisibleForTesting public Failure(TInput input, PagingParams params, LoaderError error) {
      this.input = input;
      this.isFirstPage = params.pagingKey == null;
      this.error = error;
    }
  }

  /**
   * The response of the fetch method.
   *
   * <p>Responses contain the original request parameters so that subclasses can correlate
   * the response with its corresponding request. This is necessary when requests are cancelled
   * (e.g. in the event of a refresh during a loadMore).
   */
  public static class Response<TInput, TItem> {
    public final TInput input;
    public final LoaderError error;
    public final List<TItem> fetchedItems;
    public final String nextPagingKey;
    public final PagingParams pagingParams;

    /**
     * Success response; the null error is how onResponse tells success from failure.
     */
    public Response(TInput input, PagingParams params, List<TItem> fetchedItems,
        String nextPagingKey) {
      this.input = input;
      this.pagingParams = params;
      this.error = null;
      this.fetchedItems = fetchedItems;
      this.nextPagingKey = nextPagingKey;
    }

    /**
     * Failure response; fetchedItems and nextPagingKey stay null.
     */
    public Response(TInput input, PagingParams params, LoaderError error) {
      this.input = input;
      this.pagingParams = params;
      this.error = error;
      this.fetchedItems = null;
      this.nextPagingKey = null;
    }
  }

  /**
   * A null key asks for the first page; a null size means no size was set.
   */
  @VisibleForTesting public static class PagingParams {
    @Nullable public final String pagingKey;
    @Nullable public final Integer pageSize;

    @VisibleForTesting public PagingParams(@Nullable String pagingKey, @Nullable Integer pageSize) {
      this.pagingKey = pagingKey;
      this.pageSize = pageSize;
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      PagingParams that = (PagingParams) o;
      return Objects.equal(pagingKey, that.pagingKey) && Objects.equal(pageSize, that.pageSize);
    }

    @Override public int hashCode() {
      return Objects.hashCode(pagingKey, pageSize);
    }

    @Override public String toString() {
      return "PagingParams{"
          + "pagingKey='"
          + pagingKey
          + "', "
          + "pageSize='"
          + pageSize
          + "'}";
    }
  }

}
