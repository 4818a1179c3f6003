/*
 * Fetches bill families in one request per load() and keeps each card tender that is unsettled and
 * not marked settled in the TenderStatusCache as loadedTenders. The shown list, tenders, is
 * rebuilt from loadedTenders by update() when results arrive or when the search query or sort
 * field changes, filtering first and then sorting. Each change of state, LOADING and FAILED
 * included, notifies the one listener, which then reads everything back through the getters.
 * Responses are observed on the main scheduler.
 */
package com.squareup.ui.activity;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.SingleIn;
import com.squareup.papersignature.TenderStatusCache;
import com.squareup.protos.client.bills.Bill;
import com.squareup.protos.client.bills.BillFamily;
import com.squareup.protos.client.bills.GetBillFamiliesRequest;
import com.squareup.protos.client.bills.GetBillFamiliesResponse;
import com.squareup.protos.client.bills.Tender;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.thread.Main;
import com.squareup.util.Res;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

/**
 * Loads the card tenders awaiting their tip (unsettled, and not settled here since) from the bill
 * history, keeps those matching the search query, sorted by the chosen field.
 */
@SingleIn(BulkSettleScope.class)
public class TendersAwaitingTipLoader {
  /**
   * Sent as the limit of the single request made by load(); no further pages are asked for.
   */
  static final int TENDERS_LOOKED_AT = 100;

  public enum LoadState {
    NEW, LOADING, LOADED, FAILED
  }

  public enum SortField {
    TIME("time"), AMOUNT("amount"), EMPLOYEE("employee");

    public final String nameForAnalytics;

    SortField(String nameForAnalytics) {
      this.nameForAnalytics = nameForAnalytics;
    }
  }

  public interface Listener {
    void onLoaderStateChanged();
  }

  private final BillListServiceHelper billListServiceHelper;
  private final TenderStatusCache cache;
  private final Scheduler mainScheduler;
  private final Res res;

  private Listener listener;
  private LoadState loadState = LoadState.NEW;
  private SortField sortField = SortField.TIME;
  private String searchQuery = "";
  /**
   * The unfiltered result is kept so that a new query or sort field is applied without another
   * request; tenders holds the filtered, sorted list built from it.
   */
  private List<TenderHistory> loadedTenders = Collections.emptyList();
  private List<TenderHistory> tenders = Collections.emptyList();
  /**
   * Starts out already disposed so that load() can dispose it before the first request without a
   * null check.
   */
  private Disposable request = Disposables.disposed();

  @Inject TendersAwaitingTipLoader(BillListServiceHelper billListServiceHelper,
      TenderStatusCache cache, @Main Scheduler mainScheduler, Res res) {
    this.billListServiceHelper = billListServiceHelper;
    this.cache = cache;
    this.mainScheduler = mainScheduler;
    this.res = res;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void load() {
    // Disposing the earlier request first keeps a slow earlier response from landing after the
    // newer one.
    request.dispose();
    setLoadState(LoadState.LOADING);
    request = billListServiceHelper.getBillFamilies(
        new GetBillFamiliesRequest.Builder().limit(TENDERS_LOOKED_AT).build())
        .observeOn(mainScheduler)
        .subscribe(this::onResult, error -> setLoadState(LoadState.FAILED));
  }

  public LoadState getLoadState() {
    return loadState;
  }

  /** The tenders shown: those matching the search query, in the sort order. */
  public List<TenderHistory> getTenders() {
    return tenders;
  }

  /**
   * LinkedHashSet keeps the shown order and holds each id once.
   */
  public Set<String> getTenderIds() {
    Set<String> ids = new LinkedHashSet<>();
    for (TenderHistory tender : tenders) ids.add(tender.id);
    return ids;
  }

  public int getTenderCount() {
    return tenders.size();
  }

  public boolean hasSearchQuery() {
    return !searchQuery.isEmpty();
  }

  /** Keeps the tenders whose description, amount or receipt number contains {@code query}. */
  public void setSearchQuery(String query) {
    // The query is trimmed and lowercased once here, and matches() lowercases each tender's text
    // with the same locale, so the query "  ABC " is stored as "abc" and matches "xabcx".
    searchQuery = query.trim().toLowerCase(Locale.getDefault());
    update();
  }

  public SortField getSortField() {
    return sortField;
  }

  public void setSortField(SortField sortField) {
    this.sortField = sortField;
    update();
  }

  private void onResult(SuccessOrFailure<GetBillFamiliesResponse> result) {
    // Anything other than HandleSuccess counts as a failure, leaving the earlier tenders in place.
    if (!(result instanceof SuccessOrFailure.HandleSuccess)) {
      setLoadState(LoadState.FAILED);
      return;
    }
    GetBillFamiliesResponse response =
        ((SuccessOrFailure.HandleSuccess<GetBillFamiliesResponse>) result).getResponse();
    List<TenderHistory> awaiting = new ArrayList<>();
    for (BillFamily family : response.bill_family) {
      Bill bill = family.bill;
      // A family without a bill has no tenders to look at and is skipped.
      if (bill == null) continue;
      for (Tender tender : bill.tender) {
        TenderHistory history = TenderHistory.fromHistoricalTender(tender, bill.bill_id_pair);
        // history.id is the key the cache is checked with; a tender is kept only if both tests
        // pass.
        if (history.isUnsettledCardTender() && !cache.isSettled(history.id)) awaiting.add(history);
      }
    }
    loadedTenders = awaiting;
    // Set directly, not through setLoadState, so that the listener is told once, by update(),
    // after tenders has been rebuilt.
    loadState = LoadState.LOADED;
    update();
  }

  private void update() {
    // A new list is built on each update instead of changing tenders in place, so a list returned
    // by getTenders earlier keeps its contents.
    List<TenderHistory> shown = new ArrayList<>();
    for (TenderHistory tender : loadedTenders) {
      if (matches(tender)) shown.add(tender);
    }
    Collections.sort(shown, comparator());
    tenders = shown;
    fireChanged();
  }

  private boolean matches(TenderHistory tender) {
    if (searchQuery.isEmpty()) return true;
    // The searched text joins the description, the amount's number as digits and the receipt
    // number, so a tender whose amount is 1250 matches the query "125".
    String text = tender.getDescription(res) + " " + tender.amount.amount + " "
        + (tender.receiptNumber == null ? "" : tender.receiptNumber);
    return text.toLowerCase(Locale.getDefault()).contains(searchQuery);
  }

  /** Newest first by time, largest first by amount, grouped by employee then newest first. */
  private Comparator<TenderHistory> comparator() {
    // b is compared with a, reversing the natural order so that later timestamps come first.
    Comparator<TenderHistory> byTime = (a, b) -> a.timestamp == null || b.timestamp == null ? 0
        : b.timestamp.compareTo(a.timestamp);
    switch (sortField) {
      case AMOUNT:
        // Arguments are swapped for descending order: an amount of 5000 comes before 1250.
        return (a, b) -> Long.compare(b.amount.amount, a.amount.amount);
      case EMPLOYEE:
        return (a, b) -> {
          // String.valueOf turns a null token into the text "null", which then sorts as that text
          // among the other tokens.
          int byEmployee = String.valueOf(a.employeeToken).compareTo(String.valueOf(b.employeeToken));
          return byEmployee != 0 ? byEmployee : byTime.compare(a, b);
        };
      default:
        return byTime;
    }
  }

  private void setLoadState(LoadState loadState) {
    this.loadState = loadState;
    fireChanged();
  }

  private void fireChanged() {
    // Before setListener is called, changes are still made but nobody is told; the getters show
    // them.
    if (listener != null) listener.onLoaderStateChanged();
  }
}
