/*
 * Keeps the latest refund BillHistory in a BehaviorRelay, so each subscriber to getObservable
 * first gets the most recent bill passed to call and then every later one. call rejects null
 * before the relay sees it.
 */
package com.squareup.ui.crm.flow;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.util.Preconditions;

import javax.inject.Inject;

import rx.Observable;

/**
 * Holds the latest refunded {@link BillHistory} and replays it to subscribers.
 */
@BillHistoryFlow.SharedScope
public class RefundBillHistoryWrapper {

  private final BehaviorRelay<BillHistory> billHistory = BehaviorRelay.create();

  @Inject public RefundBillHistoryWrapper() {
  }

  public void call(BillHistory refundBill) {
    Preconditions.nonNull(refundBill, "refundBill");
    billHistory.call(refundBill);
  }

  public Observable<BillHistory> getObservable() {
    return billHistory;
  }
}
