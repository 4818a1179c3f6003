/*
 * Keeps a count of card tenders whose tips still await settling, taken from the bill families the
 * server returns. On entering its scope it merges a timer with on-demand requests and fetches bill
 * families each time either fires. On success it counts the unsettled card tenders that
 * TenderStatusCache does not mark as settled. The count sits in a BehaviorRelay, so a new
 * subscriber gets the last value at once; leaving the scope stops the fetching but keeps the last
 * count.
 */
package com.squareup.papersignature;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.bills.Bill;
import com.squareup.protos.client.bills.BillFamily;
import com.squareup.protos.client.bills.GetBillFamiliesRequest;
import com.squareup.protos.client.bills.GetBillFamiliesResponse;
import com.squareup.protos.client.bills.Tender;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.thread.Main;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Counts the card tenders still awaiting their tip (unsettled, and not settled here since), while
 * the scope it is registered in lives: at once, then every few minutes, or when asked.
 */
@SingleIn(LoggedInScope.class)
public class TendersAwaitingTipCountScheduler implements Scoped {
  static final long UPDATE_PERIOD_MINUTES = 5;
  /**
   * Passed as the request's limit, so only the tenders in that one response are counted.
   */
  private static final int TENDERS_LOOKED_AT = 100;

  private final BillListServiceHelper billListServiceHelper;
  private final TenderStatusCache cache;
  private final Scheduler mainScheduler;
  /**
   * Lets requestImmediateUpdate start a fetch before the next tick; a request made outside the
   * scope is dropped, because nothing subscribes to the relay then.
   */
  private final PublishRelay<Unit> updateRequests = PublishRelay.create();
  /**
   * Starts at 0, so subscribers see zero until the first successful response.
   */
  private final BehaviorRelay<Integer> count = BehaviorRelay.createDefault(0);
  private final CompositeDisposable subs = new CompositeDisposable();

  @Inject TendersAwaitingTipCountScheduler(BillListServiceHelper billListServiceHelper,
      TenderStatusCache cache, @Main Scheduler mainScheduler) {
    this.billListServiceHelper = billListServiceHelper;
    this.cache = cache;
    this.mainScheduler = mainScheduler;
  }

  /** The last count. */
  public Observable<Integer> tendersAwaitingTipCount() {
    return count;
  }

  public void requestImmediateUpdate() {
    updateRequests.accept(Unit.INSTANCE);
  }

  @Override public void onEnterScope(MortarScope scope) {
    // The interval fires at once and then every five minutes; switchMapSingle discards a fetch
    // still running when the next tick or request arrives, so only the newest response sets the
    // count.
    subs.add(Observable.merge(
        Observable.interval(0, UPDATE_PERIOD_MINUTES, TimeUnit.MINUTES, mainScheduler),
        updateRequests)
        .switchMapSingle(ignored -> billListServiceHelper.getBillFamilies(
            new GetBillFamiliesRequest.Builder().limit(TENDERS_LOOKED_AT).build()))
        .observeOn(mainScheduler)
        .subscribe(this::onBillFamilies));
  }

  @Override public void onExitScope() {
    // Unlike dispose, clear leaves the composite usable, so entering the scope again starts a
    // fresh timer.
    subs.clear();
  }

  private void onBillFamilies(SuccessOrFailure<GetBillFamiliesResponse> result) {
    // A failed fetch leaves the previous count in place.
    if (!(result instanceof SuccessOrFailure.HandleSuccess)) return;
    GetBillFamiliesResponse response =
        ((SuccessOrFailure.HandleSuccess<GetBillFamiliesResponse>) result).getResponse();
    int awaiting = 0;
    for (BillFamily family : response.bill_family) {
      Bill bill = family.bill;
      if (bill == null) continue;
      for (Tender tender : bill.tender) {
        TenderHistory history = TenderHistory.fromHistoricalTender(tender, bill.bill_id_pair);
        // A tender counts only if it is an unsettled card tender and not in the cache; e.g. three
        // unsettled card tenders with one of them cached give 2.
        if (history.isUnsettledCardTender() && !cache.isSettled(history.id)) awaiting++;
      }
    }
    count.accept(awaiting);
  }
}
