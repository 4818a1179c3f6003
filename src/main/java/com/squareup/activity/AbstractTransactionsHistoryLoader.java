/*
 * Pages through the server's bill families. load starts again from the first page, and loadMore
 * follows the pagination token that the last response gave. Each result is converted to bills and
 * merged into the bills list. The request runs on the RPC scheduler and its result is handled on
 * the main scheduler. Every change of state fires onChanged, and listeners then re-read getState,
 * getBills and getLastError. No new page is asked for while one is LOADING, and exiting the scope
 * disposes the pending request.
 */
package com.squareup.activity;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.papersignature.TenderStatusCache;
import com.squareup.protos.client.bills.BillFamily;
import com.squareup.protos.client.bills.GetBillFamiliesRequest;
import com.squareup.protos.client.bills.GetBillFamiliesResponse;
import com.squareup.protos.client.bills.GetBillsRequest;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.settings.server.Features;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.util.Res;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Loads the bill history a page at a time from the server's bill families, into its own
 * {@link BillsList}. Subclasses say which bills ({@link #getQuery()}) and how many a page holds.
 */
public abstract class AbstractTransactionsHistoryLoader implements Scoped {
  /**
   * Default page size; a subclass may override getSearchLimit to ask for a different count.
   */
  private static final int PAGE_SIZE = 25;

  protected final Res res;
  private final BillListServiceHelper billListServiceHelper;
  private final BillsList billsList;
  private final Scheduler rpcScheduler;
  private final Scheduler mainScheduler;
  private final VoidCompSettings voidCompSettings;
  /**
   * A publish relay, so a subscriber hears only changes fired after it subscribes and must read
   * the current state itself.
   */
  private final PublishRelay<Unit> onChanged = PublishRelay.create();

  private LoaderState state = LoaderState.NEW;
  @Nullable private LoaderError lastError;
  /**
   * hasMore reads a null token as no further page, so a response whose pagination_token is null
   * ends paging.
   */
  @Nullable private String paginationToken;
  /**
   * Starts disposed, so reset and onExitScope can dispose it before any fetch has run.
   */
  private Disposable request = Disposables.disposed();

  protected AbstractTransactionsHistoryLoader(Res res, BillListServiceHelper billListServiceHelper,
      BillsList billsList, Scheduler rpcScheduler, Scheduler mainScheduler, String userToken,
      TenderStatusCache unsettledCardCache, VoidCompSettings voidCompSettings, Features features) {
    this.res = res;
    this.billListServiceHelper = billListServiceHelper;
    this.billsList = billsList;
    this.rpcScheduler = rpcScheduler;
    this.mainScheduler = mainScheduler;
    this.voidCompSettings = voidCompSettings;
  }

  /** The bills to load; null for all of them. */
  @Nullable public abstract GetBillFamiliesRequest.Query getQuery();

  protected abstract GetBillsRequest.QueryParams getBillListQuery();

  protected int getSearchLimit() {
    return PAGE_SIZE;
  }

  public Observable<Unit> onChanged() {
    return onChanged;
  }

  /** Starts loading the first page, unless a page is already on its way. */
  public void load() {
    if (state == LoaderState.LOADING) return;
    // Cleared so hasMore reports false while the first page is on its way. The bills already held
    // are not cleared here; only reset empties the list.
    paginationToken = null;
    fetch(null);
  }

  /** Starts loading the next page, if any and none is on its way. */
  public void loadMore() {
    // Example: after a page whose response gave token t1, this fetches with t1; after a page with
    // no token, it does nothing.
    if (state == LoaderState.LOADING || !hasMore()) return;
    fetch(paginationToken);
  }

  public boolean hasMore() {
    return paginationToken != null;
  }

  /** Drops what was loaded and any page on its way; does not fire onChanged. */
  protected void reset() {
    // Disposed first so a late result cannot add bills to the list that was just cleared.
    request.dispose();
    billsList.clear();
    paginationToken = null;
    lastError = null;
    state = LoaderState.NEW;
  }

  @Nullable public BillHistory getBill(BillHistoryId id) {
    return billsList.getBill(id);
  }

  public List<BillHistory> getBills() {
    return billsList.getBills();
  }

  public LoaderState getState() {
    return state;
  }

  @Nullable public LoaderError getLastError() {
    return lastError;
  }

  public void replaceIfPresent(BillHistory bill) {
    billsList.safelyReplaceIfPresent(bill);
  }

  public void addOrReplace(BillHistory bill) {
    billsList.addOrSafelyReplace(bill);
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
    request.dispose();
  }

  private void fetch(@Nullable String token) {
    // State and error are set and announced before the request goes out, so listeners see LOADING
    // and the guard in load and loadMore blocks a second fetch.
    state = LoaderState.LOADING;
    lastError = null;
    fireChanged();
    GetBillFamiliesRequest familiesRequest = new GetBillFamiliesRequest.Builder()
        .query(getQuery())
        .limit(getSearchLimit())
        .pagination_token(token)
        .build();
    // The previous request is not disposed here; the LOADING guard keeps a second fetch from
    // starting while one is pending. A thrown error maps to the network-error strings, and a
    // response that is not a success maps to the server-error strings in onResult.
    request = billListServiceHelper.getBillFamilies(familiesRequest)
        .subscribeOn(rpcScheduler)
        .observeOn(mainScheduler)
        .subscribe(this::onResult, error -> onFailure(R.string.network_error_title,
            R.string.network_error_message));
  }

  private void onResult(SuccessOrFailure<GetBillFamiliesResponse> result) {
    if (!(result instanceof SuccessOrFailure.HandleSuccess)) {
      onFailure(R.string.server_error_title, R.string.server_error_message);
      return;
    }
    GetBillFamiliesResponse response =
        ((SuccessOrFailure.HandleSuccess<GetBillFamiliesResponse>) result).getResponse();
    // Read once per page, so every bill in the page is converted with the same setting; void or
    // comp being enabled is enough.
    boolean voidCompAllowed = voidCompSettings.isVoidEnabled() || voidCompSettings.isCompEnabled();
    List<BillHistory> bills = new ArrayList<>();
    for (BillFamily family : response.bill_family) {
      // Families that convert to null are dropped, so a page may yield fewer bills than the limit.
      BillHistory bill = Bills.toBill(family, res, voidCompAllowed, false);
      if (bill != null) bills.add(bill);
    }
    // The page is merged through the same addOrSafelyReplace that addOrReplace uses for single
    // bills.
    billsList.addOrSafelyReplace(bills);
    paginationToken = response.pagination_token;
    state = LoaderState.LOADED;
    fireChanged();
  }

  private void onFailure(int titleId, int messageId) {
    // Strings are resolved now, so the error holds the text to show rather than resource ids.
    lastError = new LoaderError(res.getString(titleId), res.getString(messageId));
    state = LoaderState.FAILED;
    fireChanged();
  }

  private void fireChanged() {
    onChanged.accept(Unit.INSTANCE);
  }
}
