package com.squareup.crm;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.datafetch.LoaderError;
import com.squareup.datafetch.Rx1AbstractLoader;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.Filter;
import com.squareup.protos.client.rolodex.ListContactsResponse;
import com.squareup.protos.client.rolodex.ListContactsSortType;
import com.squareup.receiving.StandardReceiver;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Objects;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Scope;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;

/**
 * Loads paged customer lists from Rolodex. Can be used with search and/or with a filter.
 */
@RolodexContactLoader.SharedScope
public class RolodexContactLoader extends Rx1AbstractLoader<RolodexContactLoader.Input, Contact> {
  private static final List<Contact> EMPTY_CONTACTS = Collections.emptyList();

  @Inject public RolodexContactLoader(ConnectivityMonitor connectivityMonitor,
      @Main Scheduler mainThread, final @Main ThreadEnforcer threadEnforcer,
      RolodexServiceHelper rolodex) {
    super(connectivityMonitor, mainThread);
    this.threadEnforcer = threadEnforcer;
    this.rolodex = rolodex;
  }

  @Override public void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // Any add or remove reloads with the current Input. The subscription ends when the scope
    // exits.
    MortarScopes.disposeOnExit(scope, rolodex.onContactsAddedOrRemoved().subscribe(unused -> {
      // Reload whenever contacts are added or removed.
      refresh();
    }));
  }

  @Scope
  public static @interface SharedScope {
  }

  /**
   * Context for a search term used with {@link #setSearchTerm}.
   */
  public static final class SearchTerm {
    /**
     * The string to search for.
     */
    public final String term;
    /**
     * If true, the new search term is submitted after an appropriate waiting period.
     * If false, the new search term is submitted immediately. Pass false for actions taken by the
     * user such as pressing the search button, and true for incremental searches.
     */
    public final boolean debounce;

    public SearchTerm(String term, boolean debounce) {
      this.term = term;
      this.debounce = debounce;
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      SearchTerm that = (SearchTerm) o;

      // debounce is part of equality, so the same text sent again with a different debounce flag
      // still gets past the first distinctUntilChanged in input(). The later check on the bare
      // term then drops it.
      return Objects.equal(term, that.term) && debounce == that.debounce;

    }

    @Override public int hashCode() {
      return Objects.hashCode(term, debounce);
    }
  }

  private final ThreadEnforcer threadEnforcer;
  private final RolodexServiceHelper rolodex;

  /**
   * The token for the Group from which we are fetching contacts, if any. The group token is
   * applied to every fetch, so only contacts belonging to the given group will be loaded.
   * If present, it is always non-blank.
   *
   * <p>Not thread-safe.</p>
   */
  private final BehaviorRelay<String> groupToken = BehaviorRelay.create((String) null);

  /**
   * The search term to set as search criteria.
   *
   * <p>Not thread-safe.</p>
   */
  private final BehaviorRelay<SearchTerm> searchTerm = BehaviorRelay.create((SearchTerm) null);

  /**
   * The filter list of the loader.
   *
   * <p>Not thread-safe.</p>
   */
  private final BehaviorRelay<List<Filter>> filterList =
      BehaviorRelay.create((List<Filter>) null);

  /**
   * The sort type to set as sort data.
   *
   * <p>Not thread-safe.</p>
   */
  private final BehaviorRelay<ListContactsSortType> sortType =
      BehaviorRelay.create((ListContactsSortType) null);

  /**
   * The time to wait from the last change to the search term until the search term is included in
   * the request. This reduces the number of requests we send when the user is quickly typing a
   * name. Must be greater than zero.
   */
  private long searchDelayMs;

  /**
   * If we have no search term, the list of results will be an empty list.
   */
  private boolean restrictToSearchingOnly;

  /**
   * The search stream waits only when the newest term asks for debouncing. A non-debounced term
   * goes out at once and drops any debounced term still waiting. Blank terms become null, and the
   * last distinctUntilChanged stops "", "  " and null from each causing a fetch. Every relay
   * starts with null, so combineLatest emits an Input as soon as this is subscribed.
   */
  @Override protected Observable<Input> input() {
    return Observable.combineLatest(groupToken.distinctUntilChanged(),
        searchTerm.distinctUntilChanged()
            .debounce(searchTerm -> searchTerm != null && searchTerm.debounce
                ? Observable.just((Void) null).delay(searchDelayMs, TimeUnit.MILLISECONDS, mainScheduler)
                : Observable.just((Void) null))
            .map(searchTerm -> searchTerm == null ? null : searchTerm.term)
            .map(term -> Strings.isBlank(term) ? null : term)
            .distinctUntilChanged(),
        filterList.distinctUntilChanged(),
        sortType.distinctUntilChanged(),
        Input::new);
  }

  public void setSearchDelayMs(long searchDelayMs) {
    // The delay is read each time a debounced term arrives, so a new value only affects terms set
    // after this call.
    Preconditions.checkState(searchDelayMs > 0);
    this.searchDelayMs = searchDelayMs;
  }

  public void setRestrictToSearchingOnly(boolean restrict) {
    this.restrictToSearchingOnly = restrict;
  }

  @Override
  protected Observable<Response<Input, Contact>> fetch(final Input input,
      final PagingParams pagingParams, Action0 onSubscribe) {

    // With no term in searching-only mode, no request is sent. An empty page with a null paging
    // key is returned, which leaves nothing more to load. isBlank also covers the null that
    // input() produces for blank terms.
    if (restrictToSearchingOnly && Strings.isBlank(input.searchTerm)) {
      return Observable.just(
          new Response<>(input, pagingParams, EMPTY_CONTACTS, null /* no pagingKey */));
    }
    // onSubscribe runs when the request itself is subscribed. A failed reply becomes a Response
    // carrying a LoaderError instead of an onError signal, so the stream does not end.
    return RxJavaInterop.toV1Single(
        rolodex.listContacts(input.groupToken, input.searchTerm, input.filterList, input.sortType,
            pagingParams.pagingKey, pagingParams.pageSize))
        .doOnSubscribe(onSubscribe)
        .toObservable()
        .map(resp -> resp instanceof StandardReceiver.SuccessOrFailure.HandleSuccess
            ? new Response<>(input, pagingParams,
                ((StandardReceiver.SuccessOrFailure.HandleSuccess<ListContactsResponse>) resp)
                    .getOkayResponse()
                    .contact,
                ((StandardReceiver.SuccessOrFailure.HandleSuccess<ListContactsResponse>) resp)
                    .getOkayResponse()
                    .paging_key)
            : new Response<>(input, pagingParams,
                new LoaderError.ThrowableError(new Throwable("Request failed."))));
  }

  /**
   * @param searchTerm If present, serves as a filter for the search.
   * If called with a blank string, the search term is still considered absent. See {@link
   * SearchTerm} for more.
   */
  public void setSearchTerm(@Nullable SearchTerm searchTerm) {
    // The relays are not thread-safe, so every setter and getter is confined to the main thread.
    threadEnforcer.confine();
    this.searchTerm.call(searchTerm);
  }

  /**
   * @return the term of the last argument passed to {@link #setSearchTerm}, or null if
   * that argument was null or this loader's search term has never been set.
   */
  @Nullable String getSearchTerm() {
    threadEnforcer.confine();
    return searchTerm.getValue() == null ? null : searchTerm.getValue().term;
  }

  /**
   * @param groupToken If present, indicates that we want to load only the contacts of the group
   * with that token; it must not be blank. If absent, no group token is included in the request.
   * See {@link #groupToken} for more.
   */
  public void setGroupToken(@Nullable String groupToken) {
    // This keeps the rule that a present group token is never blank. The argument is checked
    // before the thread check.
    Preconditions.checkState(groupToken == null || !Strings.isBlank(groupToken));
    threadEnforcer.confine();
    this.groupToken.call(groupToken);
  }

  /**
   * @return the last argument passed to {@link #setGroupToken}, or null if
   * this loader's group token has never been set.
   */
  @Nullable String getGroupToken() {
    threadEnforcer.confine();
    return groupToken.getValue();
  }

  /**
   * @param filterList If present, serves as a filter collection for sending to Rolodex
   * to do server-side filtering.
   */
  public void setFilterList(@Nullable List<Filter> filterList) {
    threadEnforcer.confine();
    this.filterList.call(filterList);
  }

  /**
   * @return the last argument passed to {@link #setFilterList}, or null if
   * this loader's filter list has never been set.
   */
  @Nullable List<Filter> getFilterList() {
    threadEnforcer.confine();
    return filterList.getValue();
  }

  /**
   * @param sortType If present, we ask Rolodex to sort the contacts based on the {@code sortType}
   */
  public void setSortType(@Nullable ListContactsSortType sortType) {
    threadEnforcer.confine();
    this.sortType.call(sortType);
  }

  /**
   * @return the last argument passed to {@code setSortType}, or null
   * if this loader's sort type has never been set.
   */
  @Nullable ListContactsSortType getSortType() {
    threadEnforcer.confine();
    return sortType.getValue();
  }

  /** Whether the last page request failed; false again once a request succeeds. */
  public Observable<Boolean> getHasError() {
    return failure().map(failure -> failure.isPresent()).distinctUntilChanged();
  }

  /** The list's visual state for all contacts (no group). */
  public Observable<RolodexContactLoaderHelper.VisualState> getLoadingState() {
    return RolodexContactLoaderHelper.visualStateOf(this, null);
  }

  /**
   * This is a snapshot of the four criteria sent with each fetch. searchTerm is already null when
   * blank. equals and hashCode cover all four fields, so two Inputs match only if every criterion
   * matches.
   */
  public static final class Input {
    @Nullable public final String groupToken;
    @Nullable public final String searchTerm;
    @Nullable public final List<Filter> filterList;
    @Nullable public final ListContactsSortType sortType;

    public Input(@Nullable String groupToken, @Nullable String searchTerm,
        @Nullable List<Filter> filterList, @Nullable ListContactsSortType sortType) {
      this.groupToken = groupToken;
      this.searchTerm = searchTerm;
      this.filterList = filterList;
      this.sortType = sortType;
    }

    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Input inputs = (Input) o;
      return Objects.equal(groupToken, inputs.groupToken)
          && Objects.equal(searchTerm, inputs.searchTerm)
          && Objects.equal(filterList, inputs.filterList)
          && Objects.equal(sortType, inputs.sortType);
    }

    @Override public String toString() {
      return "Inputs{"
          + "groupToken='" + groupToken + '\''
          + ", searchTerm='" + searchTerm + '\''
          + ", filterList='" + filterList + '\''
          + ", sortType='" + sortType + '\''
          + '}';
    }

    @Override public int hashCode() {
      return Objects.hashCode(groupToken, searchTerm, filterList, sortType);
    }
  }

}
