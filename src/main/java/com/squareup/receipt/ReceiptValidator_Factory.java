/*
 * Dagger factory that builds ReceiptValidator from five providers. get() calls each provider again
 * on every call and passes the results to newInstance, so each get() yields a new validator.
 * create() wraps the providers, and newInstance lets callers build the validator from values they
 * already have.
 */
package com.squareup.receipt;

import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.thread.executor.StoppableSerialExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Each provider field matches one ReceiptValidator constructor parameter, in the same order.
 */
public final class ReceiptValidator_Factory implements Factory<ReceiptValidator> {
  private final Provider<StoppableSerialExecutor> loggedInExecutorProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> computationSchedulerProvider;

  private final Provider<BillListServiceHelper> billServiceProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  public ReceiptValidator_Factory(
      Provider<StoppableSerialExecutor> loggedInExecutorProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> computationSchedulerProvider,
      Provider<BillListServiceHelper> billServiceProvider,
      Provider<AccountStatusSettings> settingsProvider) {
    this.loggedInExecutorProvider = loggedInExecutorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.computationSchedulerProvider = computationSchedulerProvider;
    this.billServiceProvider = billServiceProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Providers are read in constructor order: logged-in executor, main scheduler, computation
   * scheduler, bill service, settings. Swapping the two Scheduler providers would still compile
   * but would exchange the main and computation schedulers.
   */
  @Override
  public ReceiptValidator get() {
    return newInstance(loggedInExecutorProvider.get(), mainSchedulerProvider.get(),
        computationSchedulerProvider.get(), billServiceProvider.get(), settingsProvider.get());
  }

  public static ReceiptValidator_Factory create(
      Provider<StoppableSerialExecutor> loggedInExecutorProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> computationSchedulerProvider,
      Provider<BillListServiceHelper> billServiceProvider,
      Provider<AccountStatusSettings> settingsProvider) {
    return new ReceiptValidator_Factory(loggedInExecutorProvider, mainSchedulerProvider,
        computationSchedulerProvider, billServiceProvider, settingsProvider);
  }

  /**
   * Builds the validator directly, without providers, by passing its arguments straight to the
   * ReceiptValidator constructor.
   */
  public static ReceiptValidator newInstance(StoppableSerialExecutor loggedInExecutor,
      Scheduler mainScheduler, Scheduler computationScheduler, BillListServiceHelper billService,
      AccountStatusSettings settings) {
    return new ReceiptValidator(loggedInExecutor, mainScheduler, computationScheduler,
        billService, settings);
  }
}
