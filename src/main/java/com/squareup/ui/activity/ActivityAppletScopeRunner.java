/*
 * Carries out setup and teardown for the activity applet scope and starts instant-deposit
 * requests. On entering the scope it wires the current bill to the bus and marks the applet
 * selected. It then schedules tender-status updates, registers the loaders and the tip-count
 * scheduler with the scope, starts the history load and tells the X2 seller screen runner that
 * activity search has begun. On exit it reverses only the steps it performed directly.
 * Instant-deposit calls keep their subscriptions in subs, so they are disposed when the scope
 * exits.
 */
package com.squareup.ui.activity;

import com.squareup.activity.AllTransactionsHistoryLoader;
import com.squareup.activity.CurrentBill;
import com.squareup.activity.SearchResultsLoader;
import com.squareup.activity.TransactionsHistory;
import com.squareup.badbus.BadBus;
import com.squareup.dagger.SingleIn;
import com.squareup.debitcard.LinkDebitCardWorkflowRunner;
import com.squareup.instantdeposit.InstantDepositRunner;
import com.squareup.instantdeposit.PriceChangeDialog;
import com.squareup.papersignature.TenderStatusCacheUpdater;
import com.squareup.papersignature.TendersAwaitingTipCountScheduler;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@SingleIn(ActivityAppletScope.class)
public class ActivityAppletScopeRunner
    implements Scoped, LinkDebitCardWorkflowRunner.LinkDebitCardWorkflowResultHandler,
    PriceChangeDialog.Runner {

  private final ActivityApplet applet;
  private final AllTransactionsHistoryLoader allTransactionsHistoryLoader;
  private final BadBus bus;
  private final CurrentBill currentBill;
  private final InstantDepositRunner instantDepositRunner;
  private final SearchResultsLoader searchResultsLoader;
  private final TenderStatusCacheUpdater cacheUpdater;
  private final TendersAwaitingTipCountScheduler tenderCounterScheduler;
  private final TransactionsHistory transactionsHistory;
  private final ShowFullHistoryPermissionController showFullHistoryPermissionController;
  private final MaybeX2SellerScreenRunner x2ScreenRunner;

  /**
   * clear() on exit disposes every held subscription and leaves the container usable.
   */
  private final CompositeDisposable subs = new CompositeDisposable();

  @Inject public ActivityAppletScopeRunner(
      BadBus bus,
      CurrentBill currentBill,
      ActivityApplet applet,
      TransactionsHistory transactionsHistory,
      AllTransactionsHistoryLoader allTransactionsHistoryLoader,
      SearchResultsLoader searchResultsLoader,
      TenderStatusCacheUpdater cacheUpdater,
      TendersAwaitingTipCountScheduler tenderCounterScheduler,
      MaybeX2SellerScreenRunner x2ScreenRunner,
      InstantDepositRunner instantDepositRunner,
      ShowFullHistoryPermissionController showFullHistoryPermissionController) {
    this.bus = bus;
    this.currentBill = currentBill;
    this.applet = applet;
    this.transactionsHistory = transactionsHistory;
    this.allTransactionsHistoryLoader = allTransactionsHistoryLoader;
    this.searchResultsLoader = searchResultsLoader;
    this.cacheUpdater = cacheUpdater;
    this.tenderCounterScheduler = tenderCounterScheduler;
    this.x2ScreenRunner = x2ScreenRunner;
    this.instantDepositRunner = instantDepositRunner;
    this.showFullHistoryPermissionController = showFullHistoryPermissionController;
  }

  @Override public void onEnterScope(MortarScope scope) {
    currentBill.registerOnBadBus(scope, bus);
    applet.select();

    cacheUpdater.scheduleNextUpdateIfNecessary();

    // These objects are registered with the scope rather than started directly, so Mortar runs
    // their own enter and exit hooks and onExitScope does not need to stop them.
    scope.register(allTransactionsHistoryLoader);
    scope.register(searchResultsLoader);
    scope.register(tenderCounterScheduler);

    transactionsHistory.load();

    x2ScreenRunner.enteringActivitySearch();
  }

  /**
   * This undoes the direct steps of onEnterScope; the loaders and scheduler registered with the
   * scope are exited by Mortar.
   */
  @Override public void onExitScope() {
    cacheUpdater.cancel();
    x2ScreenRunner.exitingActivitySearch();
    subs.clear();

    showFullHistoryPermissionController.unsetPermission();
  }

  /**
   * Once a debit card is linked, eligibility is checked again through the same path as
   * checkIfEligibleForInstantDeposit.
   */
  @Override public void onLinkDebitCardResult() {
    checkIfEligibleForInstantDeposit();
  }

  /**
   * Dismissing the price-change dialog puts the instant-deposit runner back into confirming the
   * transfer.
   */
  @Override public void onPriceChangeDismissed() {
    instantDepositRunner.setIsConfirmingInstantTransfer();
  }

  public Observable<InstantDepositRunner.Snapshot> instantDepositResultScreenData() {
    return instantDepositRunner.snapshot();
  }

  public void checkIfEligibleForInstantDeposit() {
    // The emitted result is ignored here; subscribing only starts the request, and holding the
    // Disposable lets onExitScope cancel it if it is still running.
    subs.add(instantDepositRunner.checkIfEligibleForInstantDeposit(false).subscribe());
  }

  public void sendInstantDeposit() {
    subs.add(instantDepositRunner.sendInstantDeposit().subscribe());
  }
}
