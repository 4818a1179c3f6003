/*
 * Dagger members injector that fills BillHistoryView's presenter and mainScheduler fields from two
 * providers. injectMembers calls presenterProvider.get() first and mainSchedulerProvider.get()
 * second, then passes the results to static methods that write the fields directly. For that
 * reason the fields cannot be private.
 */
package com.squareup.ui.activity.billhistory;

import com.squareup.thread.Main;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class BillHistoryView_MembersInjector
    implements
        MembersInjector<BillHistoryView> {
  private final Provider<BillHistoryPresenter> presenterProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  public BillHistoryView_MembersInjector(
      Provider<BillHistoryPresenter> presenterProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.presenterProvider = presenterProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public void injectMembers(BillHistoryView instance) {
    // Each call asks the provider again; whether that returns a shared instance depends on the
    // binding's scope.
    injectPresenter(instance, presenterProvider.get());
    injectMainScheduler(instance, mainSchedulerProvider.get());
  }

  public static MembersInjector<BillHistoryView> create(
      Provider<BillHistoryPresenter> presenterProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new BillHistoryView_MembersInjector(presenterProvider, mainSchedulerProvider);
  }

  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryView.presenter")
  public static void injectPresenter(BillHistoryView instance, Object presenter) {
    instance.presenter = (BillHistoryPresenter) presenter;
  }

  @Main
  @InjectedFieldSignature("com.squareup.ui.activity.billhistory.BillHistoryView.mainScheduler")
  public static void injectMainScheduler(BillHistoryView instance, Scheduler mainScheduler) {
    instance.mainScheduler = mainScheduler;
  }
}
