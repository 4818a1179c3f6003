/*
 * Backs TransactionsHistoryListView: it lends the adapter TransactionsHistory's bills and
 * CurrentBill's selection, and refreshes the view whenever either changes. The change subscription
 * lives from onLoad until the view that loaded it is dropped. It also passes instant deposit
 * eligibility checks and sends to ActivityAppletScopeRunner, and turns each runner snapshot into
 * the deposit row's button, hint and error text.
 */
package com.squareup.ui.activity;

import android.os.Bundle;

import com.squareup.activity.CurrentBill;
import com.squareup.activity.TransactionsHistory;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.dagger.SingleIn;
import com.squareup.instantdeposit.InstantDepositRunner;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.ui.instantdeposits.InstantDepositsResultScreen;
import com.squareup.util.Device;
import com.squareup.util.Res;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.mortar.ViewPresenter;

/**
 * The list of the activity applet: the instant deposit row, then the loaded bills, newest first.
 * Tapping a bill makes it the current bill (on a phone its detail opens); reaching the end loads
 * the next page.
 */
@SingleIn(TransactionsHistoryScreen.class)
public class TransactionsHistoryListPresenter extends ViewPresenter<TransactionsHistoryListView> {
  private final TransactionsHistory transactionsHistory;
  private final CurrentBill currentBill;
  private final ActivityAppletScopeRunner scopeRunner;
  private final InstantDepositRunner instantDepositRunner;
  private final Flow flow;
  private final Device device;
  private final Formatter<Money> moneyFormatter;
  private final Res res;
  /**
   * Holds the change subscription made in onLoad; dropView clears it and the next onLoad adds a
   * new one.
   */
  private final CompositeDisposable subs = new CompositeDisposable();

  @Inject TransactionsHistoryListPresenter(TransactionsHistory transactionsHistory,
      CurrentBill currentBill, ActivityAppletScopeRunner scopeRunner,
      InstantDepositRunner instantDepositRunner, Flow flow, Device device,
      Formatter<Money> moneyFormatter, Res res) {
    this.transactionsHistory = transactionsHistory;
    this.currentBill = currentBill;
    this.scopeRunner = scopeRunner;
    this.instantDepositRunner = instantDepositRunner;
    this.flow = flow;
    this.device = device;
    this.moneyFormatter = moneyFormatter;
    this.res = res;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    // An emission from either source refreshes the whole list; hasView guards an emission that
    // arrives while no view is taken.
    subs.add(Observable.merge(transactionsHistory.onChanged(), currentBill.onChanged())
        .subscribe(unit -> {
          if (hasView()) getView().refresh();
        }));
    // Refreshes once at load so the list is current without waiting for a change.
    getView().refresh();
  }

  @Override public void dropView(TransactionsHistoryListView view) {
    // Only dropping the current view clears the subscription; dropping a view that has already
    // been replaced leaves the new view's subscription running.
    if (view == getView()) subs.clear();
    super.dropView(view);
  }

  List<BillHistory> getBills() {
    return transactionsHistory.getBills();
  }

  CharSequence getTitle(BillHistory bill) {
    return Bills.formatTitleOf(bill, res, moneyFormatter);
  }

  boolean isSelected(BillHistory bill) {
    return currentBill.isEqualTo(bill);
  }

  void onBillClicked(BillHistory bill) {
    // The selection changes on every device; only a phone or a portrait screen below 10 inches
    // also opens the detail screen.
    currentBill.set(bill);
    if (device.isPhoneOrPortraitLessThan10Inches()) {
      flow.set(BillHistoryDetailScreen.INSTANCE);
    }
  }

  void onEndReached() {
    // The hasMore check stops repeated end-of-list scroll events from asking for pages past the
    // last one.
    if (transactionsHistory.hasMore()) transactionsHistory.loadMore();
  }

  /** Asks again whether an instant deposit can be made; the row follows the runner's snapshots. */
  public void queryInstantDeposits() {
    scopeRunner.checkIfEligibleForInstantDeposit();
  }

  Observable<InstantDepositRunner.Snapshot> instantDepositRunnerSnapshot() {
    return scopeRunner.instantDepositResultScreenData();
  }

  void onInstantDepositButtonClicked(InstantDepositRunner.Snapshot snapshot) {
    // A tap is ignored unless the snapshot allows a deposit; otherwise the deposit is sent and the
    // result screen opens with the snapshot's amount.
    if (snapshot.state != InstantDepositRunner.InstantDepositState.CAN_MAKE_DEPOSIT) return;
    scopeRunner.sendInstantDeposit();
    flow.set(new InstantDepositsResultScreen(snapshot.depositAmount()));
  }

  /** Shows the deposit the snapshot allows, or why none can be made. */
  void updateInstantDepositRowView(InstantDepositRowView view,
      InstantDepositRunner.Snapshot snapshot) {
    view.setLoading(snapshot.loading());
    // While loading, only the loading flag changes; the button and texts keep what they showed
    // before.
    if (snapshot.loading()) return;
    switch (snapshot.state) {
      case CAN_MAKE_DEPOSIT:
        view.setErrorText(null);
        view.setButtonColorBlue();
        view.setButtonText(res.phrase(R.string.instant_deposits_deposit_amount)
            .put("amount", moneyFormatter.format(snapshot.depositAmount()))
            .format());
        view.setHintText(instantDepositRunner.instantDepositHint(snapshot));
        break;
      case NOT_ELIGIBLE:
        view.hideButton();
        if (snapshot.couldNotLoadBalance()) {
          view.setErrorText(res.getString(R.string.instant_deposits_unavailable));
        } else {
          view.setErrorText(snapshot.eligibilityTitle());
          view.setErrorHintText(snapshot.eligibilityDescription());
        }
        break;
      // Every state other than the two above is shown as a network error, with no button.
      default:
        view.hideButton();
        view.setErrorText(res.getString(R.string.instant_deposits_network_error_message));
        break;
    }
  }
}
