/*
 * Switches the bill list between an all-transactions loader and a search loader, forwarding load,
 * paging, state and bill lookups to whichever is current. Setting a non-empty query primes the
 * search loader and makes it current; an empty or null query switches back to the main loader and
 * resets the search. Change events merge this class's own relay with each loader's events, passed
 * through only while that loader is current. Refunds and replacements go to the main loader and,
 * where relevant, the search loader, so a bill stays consistent in whichever list is shown.
 */
package com.squareup.activity;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.bills.GetBillsRequest;
import com.squareup.ui.activity.ActivityAppletScope;
import com.squareup.util.Strings;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.Card;

/**
 * Manages which history loader is currently being used. Lets you perform a query to
 * show a different list of bills.
 */
@SingleIn(ActivityAppletScope.class) //
public class TransactionsHistory {

  /**
   * Fires on loader switches and on refund or replacement updates made through this class.
   */
  private final PublishRelay<Unit> onChanged = PublishRelay.create();

  private final AllTransactionsHistoryLoader mainLoader;
  private final SearchResultsLoader searchResultsLoader;

  /**
   * Always one of the two loaders; the constructor's reset sets it before any other call.
   */
  private AbstractTransactionsHistoryLoader currentLoader;

  @Inject public TransactionsHistory(AllTransactionsHistoryLoader mainLoader,
      SearchResultsLoader searchResultsLoader) {
    this.mainLoader = mainLoader;
    this.searchResultsLoader = searchResultsLoader;

    reset();
  }

  public Observable<Unit> onChanged() {
    // The filters read hasQuery as each event arrives, so events from the loader not currently
    // shown are dropped even after a switch.
    return Observable.merge(
        onChanged,
        mainLoader.onChanged().filter(ignored -> !hasQuery()),
        searchResultsLoader.onChanged().filter(ignored -> hasQuery()));
  }

  /** Starts loading the first page of data. */
  public void load() {
    currentLoader.load();
  }

  /** Starts loading the next page of data, if any. */
  public void loadMore() {
    currentLoader.loadMore();
  }

  /** Resets both loaders and switches back to the main loader. */
  public void reset() {
    currentLoader = mainLoader;
    // Both loaders are reset, but no change event fires here, even if the search loader had been
    // current.
    currentLoader.reset();
    searchResultsLoader.reset();
  }

  public boolean hasMore() {
    return currentLoader.hasMore();
  }

  public BillHistory getBill(BillHistoryId billId) {
    // The search loader's copy is preferred, so a bill held by both lists comes from the search
    // results; null if neither has it.
    BillHistory queryBill = searchResultsLoader.getBill(billId);
    return queryBill == null ? mainLoader.getBill(billId) : queryBill;
  }

  public boolean hasBillWithId(BillHistoryId billId) {
    return getBill(billId) != null;
  }

  public List<BillHistory> getBills() {
    return currentLoader.getBills();
  }

  public TenderHistory getTender(BillHistoryId billHistoryId) {
    BillHistory bill = getBill(billHistoryId);
    if (bill == null) {
      // Fails for ids of bills never loaded; an id without a tender id returns null instead of a
      // tender.
      throw new IllegalArgumentException(
          "No bill with id " + billHistoryId + " has been loaded.");
    }
    String tenderId = billHistoryId.getTenderId();
    if (tenderId == null) {
      return null;
    }
    return bill.getTender(tenderId);
  }

  public LoaderState getState() {
    return currentLoader.getState();
  }

  public LoaderError getLastError() {
    return currentLoader.getLastError();
  }

  public boolean hasQuery() {
    return currentLoader == searchResultsLoader;
  }

  public boolean hasTextQuery() {
    return hasQuery() && searchResultsLoader.hasTextQuery();
  }

  /**
   * If there is a current query, returns it in a displayable format.
   * If there is no query, returns null.
   */
  public String getQuery() {
    if (currentLoader != searchResultsLoader) {
      return null;
    }

    return searchResultsLoader.getQueryForDisplay();
  }

  public void setQuery(String query) {
    // An empty query clears the search rather than searching for nothing.
    if (Strings.isEmpty(query)) {
      clearQuery();
    } else {
      searchResultsLoader.setQuery(query);
      setCurrentLoader(searchResultsLoader);
    }
  }

  public void setQueryWithInstrumentSearch(GetBillsRequest.InstrumentSearch search) {
    if (search == null) {
      clearQuery();
    } else {
      searchResultsLoader.setQueryInstrumentSearch(search);
      setCurrentLoader(searchResultsLoader);
    }
  }

  public void setQuery(Card query) {
    if (query == null) {
      clearQuery();
    } else {
      searchResultsLoader.setQuery(query);
      setCurrentLoader(searchResultsLoader);
    }
  }

  public void clearQuery() {
    // Switching first means the change event fires only if a search was showing; the search loader
    // is then reset either way.
    setCurrentLoader(mainLoader);
    searchResultsLoader.reset();
  }

  public void addRefundBill(BillHistory bill) {
    addRefundBill(mainLoader, bill);

    // The search loader gets the refund only while a search is showing; the change event fires
    // regardless.
    if (hasQuery()) {
      addRefundBill(searchResultsLoader, bill);
    }

    fireChanged();
  }

  /**
   * Replaces all bills with the same id.
   */
  public void replaceIfPresent(BillHistory bill) {
    mainLoader.replaceIfPresent(bill);
    searchResultsLoader.replaceIfPresent(bill);
    fireChanged();
  }

  private void addRefundBill(AbstractTransactionsHistoryLoader loader, BillHistory bill) {
    for (BillHistory original : loader.getBills()) {
      // Each loaded bill that contains the refund's source bill gets the refund's related bills
      // attached and is replaced, so the original shows its refund; afterwards the refund itself
      // is added or replaced.
      if (original.containsBillWithId(bill.sourceBillId.server_id)) {
        BillHistory updatedOriginal = new BillHistory.Builder(original) //
            .setRelatedBills(bill.getAllRelatedBills())
            .build();
        loader.replaceIfPresent(updatedOriginal);
      }
    }
    loader.addOrReplace(bill);
  }

  private void setCurrentLoader(AbstractTransactionsHistoryLoader loader) {
    // Setting the loader that is already current does nothing and fires no event.
    if (loader != currentLoader) {
      currentLoader = loader;
      fireChanged();
    }
  }

  private void fireChanged() {
    onChanged.accept(Unit.INSTANCE);
  }
}
