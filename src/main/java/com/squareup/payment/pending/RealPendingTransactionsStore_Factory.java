/*
 * Dagger factory that builds RealPendingTransactionsStore from nine providers. The constructor and
 * create only store the providers, so no dependency is resolved until get. Each get call resolves
 * every provider once and passes the values, in constructor order, to newInstance, which calls the
 * constructor directly and so builds a new store on every call. newInstance can also be called
 * with values the caller has already resolved, with no providers involved.
 */
package com.squareup.payment.pending;

import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.payment.offline.ForwardedPaymentManager;
import com.squareup.queue.sqlite.LocalPaymentsMonitor;
import com.squareup.queue.sqlite.PendingCapturesMonitor;
import com.squareup.queue.sqlite.StoredPaymentsMonitor;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Res;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class RealPendingTransactionsStore_Factory implements Factory<RealPendingTransactionsStore> {
  /**
   * Held unresolved; each provider is asked for a value only inside get.
   */
  private final Provider<ThreadEnforcer> mainThreadProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Res> resProvider;

  private final Provider<ForwardedPaymentManager> forwardedPaymentManagerProvider;

  private final Provider<StoredPaymentsMonitor> storedPaymentsMonitorProvider;

  private final Provider<PendingCapturesMonitor> pendingCapturesMonitorProvider;

  private final Provider<LocalPaymentsMonitor> localPaymentsMonitorProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  /**
   * CountSmoother is a type nested in RealPendingTransactionsStore.
   */
  private final Provider<RealPendingTransactionsStore.CountSmoother> countSmootherProvider;

  public RealPendingTransactionsStore_Factory(Provider<ThreadEnforcer> mainThreadProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<Res> resProvider,
      Provider<ForwardedPaymentManager> forwardedPaymentManagerProvider,
      Provider<StoredPaymentsMonitor> storedPaymentsMonitorProvider,
      Provider<PendingCapturesMonitor> pendingCapturesMonitorProvider,
      Provider<LocalPaymentsMonitor> localPaymentsMonitorProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<RealPendingTransactionsStore.CountSmoother> countSmootherProvider) {
    this.mainThreadProvider = mainThreadProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.resProvider = resProvider;
    this.forwardedPaymentManagerProvider = forwardedPaymentManagerProvider;
    this.storedPaymentsMonitorProvider = storedPaymentsMonitorProvider;
    this.pendingCapturesMonitorProvider = pendingCapturesMonitorProvider;
    this.localPaymentsMonitorProvider = localPaymentsMonitorProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.countSmootherProvider = countSmootherProvider;
  }

  @Override
  public RealPendingTransactionsStore get() {
    // The provider values are passed in the same order as newInstance's parameters, all nine
    // resolved on every call.
    return newInstance(mainThreadProvider.get(), mainSchedulerProvider.get(), resProvider.get(), forwardedPaymentManagerProvider.get(), storedPaymentsMonitorProvider.get(), pendingCapturesMonitorProvider.get(), localPaymentsMonitorProvider.get(), connectivityMonitorProvider.get(), countSmootherProvider.get());
  }

  /**
   * Wraps the given providers without calling any of them.
   */
  public static RealPendingTransactionsStore_Factory create(
      Provider<ThreadEnforcer> mainThreadProvider, Provider<Scheduler> mainSchedulerProvider,
      Provider<Res> resProvider, Provider<ForwardedPaymentManager> forwardedPaymentManagerProvider,
      Provider<StoredPaymentsMonitor> storedPaymentsMonitorProvider,
      Provider<PendingCapturesMonitor> pendingCapturesMonitorProvider,
      Provider<LocalPaymentsMonitor> localPaymentsMonitorProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<RealPendingTransactionsStore.CountSmoother> countSmootherProvider) {
    // Same as calling the constructor; the providers are not resolved here.
    return new RealPendingTransactionsStore_Factory(mainThreadProvider, mainSchedulerProvider, resProvider, forwardedPaymentManagerProvider, storedPaymentsMonitorProvider, pendingCapturesMonitorProvider, localPaymentsMonitorProvider, connectivityMonitorProvider, countSmootherProvider);
  }

  /**
   * Takes already-resolved dependencies, so tests or other factories can build a store without
   * providers.
   */
  public static RealPendingTransactionsStore newInstance(ThreadEnforcer mainThread,
      Scheduler mainScheduler, Res res, ForwardedPaymentManager forwardedPaymentManager,
      StoredPaymentsMonitor storedPaymentsMonitor,
      PendingCapturesMonitor pendingCapturesMonitor,
      LocalPaymentsMonitor localPaymentsMonitor, ConnectivityMonitor connectivityMonitor,
      RealPendingTransactionsStore.CountSmoother countSmoother) {
    // A new store is constructed on every call; nothing is cached here.
    return new RealPendingTransactionsStore(mainThread, mainScheduler, res, forwardedPaymentManager, storedPaymentsMonitor, pendingCapturesMonitor, localPaymentsMonitor, connectivityMonitor, countSmoother);
  }
}
