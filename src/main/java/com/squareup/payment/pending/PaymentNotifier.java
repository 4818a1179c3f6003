/*
 * Keeps a count of pending payments not yet forwarded and shows or hides the pending-payment
 * notification from it. Entering a scope registers a job creator that can later call
 * updateNotification, and subscribes to the latest total pending count, ripened pending count,
 * internet state and queue-conforming flag. Each emission stores a count and refreshes the
 * notification only when the queues have conformed, while a bus retry event refreshes it at once.
 * The count field is shared between the subscription, which writes it, and updateNotification,
 * which reads it.
 */
package com.squareup.payment.pending;

import android.app.Application;
import android.text.format.DateUtils;

import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.backgroundjob.notification.BackgroundJobNotificationManager;
import com.squareup.badbus.BadBus;
import com.squareup.badbus.BadBusRegistrant;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.connectivity.InternetState;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.notifications.PendingPaymentNotifier;
import com.squareup.queue.QueueService;
import com.squareup.queue.redundant.QueueConformerWatcher;
import com.squareup.thread.executor.MainThread;
import com.squareup.util.Rx2Tuples;
import com.squareup.util.RxJavaInteropExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Shows or hides the pending payment notification based on the number of pending payments that
 * have not been forwarded yet.
 */
@SingleIn(LoggedInScope.class)
public class PaymentNotifier implements BadBusRegistrant, Scoped {

  /**
   * Forty-eight hours, that is 48 × 3,600,000 = 172,800,000 ms.
   */
  public static final long PAYMENT_EXPIRATION_THRESHOLD_MS = DateUtils.HOUR_IN_MILLIS * 48;

  private final Application appContext;
  private final ConnectivityMonitor connectivityMonitor;
  private final MainThread mainThread;
  private final BackgroundJobNotificationManager jobNotificationManager;
  private final BackgroundJobManager jobManager;
  private final PendingTransactionsStore pendingTransactionsStore;
  private final QueueConformerWatcher queueConformerWatcher;
  private final PendingPaymentNotifier pendingPaymentNotifier;

  @Inject public PaymentNotifier(Application appContext,
      ConnectivityMonitor connectivityMonitor,
      MainThread mainThread,
      BackgroundJobNotificationManager jobNotificationManager,
      BackgroundJobManager jobManager,
      PendingTransactionsStore pendingTransactionsStore,
      QueueConformerWatcher queueConformerWatcher,
      PendingPaymentNotifier pendingPaymentNotifier) {
    this.appContext = appContext;
    this.connectivityMonitor = connectivityMonitor;
    this.mainThread = mainThread;
    this.jobNotificationManager = jobNotificationManager;
    this.jobManager = jobManager;
    this.pendingTransactionsStore = pendingTransactionsStore;
    this.queueConformerWatcher = queueConformerWatcher;
    this.pendingPaymentNotifier = pendingPaymentNotifier;
  }

  @Override public Disposable registerOnBus(BadBus bus) {
    // The returned Disposable lets the bus owner end this subscription; each retry event refreshes
    // from the last stored count without waiting for the queues to conform.
    return bus.events(QueueService.TaskRequiresRetry.class).subscribe(event -> onTaskRequiresRetry());
  }

  private void onTaskRequiresRetry() {
    updateNotification();
  }

  /**
   * Starts at 0, so a refresh before the first combined emission hides the notification.
   */
  private int nonForwardedPendingPaymentsCount = 0;

  @Override public void onEnterScope(MortarScope scope) {
    // Passing this lets the jobs the creator builds call updateNotification on this instance.
    scope.register(
        new PaymentNotifierJobCreator(appContext, mainThread, jobNotificationManager, jobManager,
            this));

    // combineLatest emits only after all four sources have emitted once, then on any change;
    // disposeOnExit ends the subscription when the scope exits, which is why onExitScope does
    // nothing.
    MortarScopes.disposeOnExit(scope, Observable.combineLatest(pendingTransactionsStore
            .smoothedAllPendingTransactionsCount(),
        pendingTransactionsStore.smoothedRipenedAllPendingTransactionsCount(),
        connectivityMonitor.internetState(),
        // Notify any time the queues finish conforming.
        RxJavaInteropExtensionsKt.toV2Observable(queueConformerWatcher.queuesConformed()),
        Rx2Tuples.toQuartet())
        .subscribe(Rx2Tuples.expandQuartet((allCount, ripenedCount, state, queuesConformed) -> {
          // Count only ripened pending transactions while online, all of them otherwise.
          nonForwardedPendingPaymentsCount = state == InternetState.CONNECTED
              ? ripenedCount
              : allCount;

          // Refresh the notification once the queues have conformed.
          if (queuesConformed) {
            // Example: online with allCount 3 and ripenedCount 1 stores 1 and shows 1; offline the
            // same counts store 3 and show 3.
            updateNotification();
          }

          return Unit.INSTANCE;
        })));
  }

  /**
   * Public so scheduled jobs can call it; a count above 0 shows that number, 0 or less hides the
   * notification.
   */
  public void updateNotification() {
    if (nonForwardedPendingPaymentsCount > 0) {
      pendingPaymentNotifier.showNotification(nonForwardedPendingPaymentsCount);
    } else {
      pendingPaymentNotifier.hideNotification();
    }
  }

  @Override public void onExitScope() {
    // do nothing
  }
}
