/*
 * Supplies the count shown on the activity badge. CountSelector combines internet state with
 * whether offline transactions are being processed to choose one of two smoothed
 * pending-transaction counts. It then switches to that count's stream and passes on only changed
 * values. ActivityBadge simply exposes that stream.
 */
package com.squareup.ui.activity;

import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.connectivity.InternetState;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.payment.pending.PendingTransactionsStore;

import io.reactivex.Observable;

import javax.inject.Inject;

@SingleInMainActivity
public class ActivityBadge {
  static class CountSelector {

    private enum CountType {
      RIPENED, RAW
    }

    private final Observable<Integer> currentlySelectedCount;

    @Inject CountSelector(ConnectivityMonitor connectivityMonitor,
        PendingTransactionsStore pendingTransactionsStore) {
      // combineLatest emits nothing until both sources have emitted, and after that it emits on
      // every change from either source. Example: connected and not processing gives RIPENED,
      // while losing the connection gives RAW.
      currentlySelectedCount = Observable.combineLatest(connectivityMonitor.internetState(),
          pendingTransactionsStore.processingOfflineTransactions(),
          (state, processingFirstOfflineTransaction) -> {
            if (state == InternetState.NOT_CONNECTED) {
              // Without an Internet connection, use the raw pending count.
              return CountType.RAW;
            }

            return processingFirstOfflineTransaction ? CountType.RAW : CountType.RIPENED;
          })
          .switchMap(countType -> {
            switch (countType) {
              case RIPENED:
                return pendingTransactionsStore.smoothedRipenedAllPendingTransactionsCount();
              case RAW:
                return pendingTransactionsStore.smoothedAllPendingTransactionsCount();
              // Both enum values are handled above, but the lambda still needs a result on every
              // path.
              default:
                throw new IllegalStateException("Unrecognized count type: " + countType);
            }
          })
          .distinctUntilChanged();
    }

    Observable<Integer> count() {
      return currentlySelectedCount;
    }
  }

  private final CountSelector countSelector;

  @Inject ActivityBadge(CountSelector countSelector) {
    this.countSelector = countSelector;
  }

  public Observable<Integer> count() {
    return countSelector.count();
  }
}
