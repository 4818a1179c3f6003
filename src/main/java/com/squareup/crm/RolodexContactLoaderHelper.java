package com.squareup.crm;

import androidx.annotation.Nullable;

import com.squareup.datafetch.Rx1AbstractLoader;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.util.Objects;
import com.squareup.util.SquareCollections;
import com.squareup.util.Strings;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class RolodexContactLoaderHelper {
  public static final int TOTAL_COUNT_UNDEFINED = -1;

  public static enum VisualState {
    /** The loader is making its first request. */
    SHOWING_PROGRESS_SPINNER,
    /** The loader failed to make its first request. */
    SHOWING_FAILED_TO_LOAD,
    /** The loader completed its first request, and found no contacts at all. */
    SHOWING_NO_CUSTOMERS_AT_ALL,
    /** The loader completed its first request, and the query found no contacts. */
    SHOWING_NO_CUSTOMERS_FOUND,
    /** The loader completed its first request, and found contacts at all. */
    SHOWING_CUSTOMERS_ALL,
    /** The loader completed its first request, and the query found contacts. */
    SHOWING_CUSTOMERS_FOUND;
  }

  /**
   * Returns an {@link Observable} that emits the current loader visual state, which
   * depends on all the changes that happen to {@link RolodexContactLoader.Input} during
   * the lifetime of the loader.
   */
  public static Observable<VisualState> visualStateOf(RolodexContactLoader cl,
      @Nullable String token) {
    // Results for another group are ignored, so one loader can be shared across screens without
    // mixing their states.
    Observable<Rx1AbstractLoader.Results<RolodexContactLoader.Input, Contact>> first =
        cl.results()
            .filter(
                inputContactResults -> Objects.equal(token, inputContactResults.input.groupToken))
            // Start with a null result so that combineLatest can emit the progress and
            // failure states before the first results arrive.
            .startWith((Rx1AbstractLoader.Results<RolodexContactLoader.Input, Contact>) null);

    // Progress and failure only count on the first page, so loading or failing a later page keeps
    // the list state. A first-page spinner wins over a failure, and a failure wins over results.
    // Before any of them appear, the null state is filtered out and nothing is emitted.
    return Observable.combineLatest(cl.progress(), cl.failure(), first,
        (progressPresence, failurePresence, results) -> {
          if (progressPresence.isPresent() && progressPresence.getValue().isFirstPage) {
            return VisualState.SHOWING_PROGRESS_SPINNER;
          }
          if (failurePresence.isPresent() && failurePresence.getValue().isFirstPage) {
            return VisualState.SHOWING_FAILED_TO_LOAD;
          }
          if (results != null) {
            // "All" means no search term and no filters. A group token alone still counts as all.
            boolean allCustomers =
                Strings.isBlank(results.input.searchTerm)
                    && SquareCollections.isNullOrEmpty(results.input.filterList);
            if (results.items.isEmpty()) {
              return (allCustomers ? VisualState.SHOWING_NO_CUSTOMERS_AT_ALL
                  : VisualState.SHOWING_NO_CUSTOMERS_FOUND);
            } else {
              return (allCustomers ? VisualState.SHOWING_CUSTOMERS_ALL
                  : VisualState.SHOWING_CUSTOMERS_FOUND);
            }
          }
          return null;
        }).filter(state -> state != null).distinctUntilChanged();
  }

  /**
   * The total number of contacts can only be determined when there is no search term and no
   * filter.
   *
   * @return true if the given input makes it possible to determine the total number of contacts.
   */
  public static boolean canDetermineTotalContactCount(RolodexContactLoader.Input input) {
    return Strings.isBlank(input.searchTerm) && SquareCollections.isNullOrEmpty(input.filterList);
  }

  /**
   * Returns an {@link Observable} that emits the total number of contacts contained in the group
   * bearing the given token, or the number of all customers if passed a null token. Emits
   * {@link #TOTAL_COUNT_UNDEFINED} when the count can't be determined.
   */
  public static Observable<Integer> getTotalCountFound(RolodexContactLoader cl,
      RolodexGroupLoader gl, @Nullable String token, Action1<? super Subscription> onSubscribe) {
    // switchMap drops the count stream for older results when new ones arrive. A null
    // num_customers maps to TOTAL_COUNT_UNDEFINED. replay(1).autoConnect(1, onSubscribe) connects
    // on the first subscriber and passes the upstream Subscription to onSubscribe. Later
    // subscribers get the last count.
    return cl.results()
        .filter(r -> Objects.equal(r.input.groupToken, token))
        .switchMap(r -> !canDetermineTotalContactCount(r.input)
            ? Observable.just(TOTAL_COUNT_UNDEFINED)
            : RxJavaInterop.toV1Observable(token == null
                ? gl.allCustomersCount()
                : gl.success(token).map(g -> g.num_customers != null ? g.num_customers.intValue() : TOTAL_COUNT_UNDEFINED),
            BackpressureStrategy.LATEST))
        .distinctUntilChanged()
        .replay(1)
        .autoConnect(1, onSubscribe);
  }
}
