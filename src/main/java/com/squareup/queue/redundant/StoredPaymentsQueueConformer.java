package com.squareup.queue.redundant;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

import rx.Observable;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Would conform the SQLite half of the stored (offline) payments queue to its tape half, as
 * {@link PendingCapturesQueueConformer} does for captures. The stored payments queue
 * ({@code payment.offline.StoredPayment} and its tape and SQLite queues) is not in the build, so
 * there is nothing to conform.
 */
@SingleIn(LoggedInScope.class)
public class StoredPaymentsQueueConformer implements Scoped {
  @Inject public StoredPaymentsQueueConformer() {
  }

  @Override public void onEnterScope(MortarScope scope) {
  }

  @Override public void onExitScope() {
  }

  /** With no stored payments queue there is nothing to conform: always true. */
  public Observable<Boolean> conformed() {
    return Observable.just(true);
  }
}
