/*
 * Routes the activity applet's bill actions to screens, printers and the refund starter, and every
 * screen it opens is built under the applet scope. Each action reads the bill through CurrentBill
 * and TransactionsHistory. When the bill has several tenders, the action first opens a
 * tender-selection screen; the choice comes back through the show and print methods, which store
 * the tender id in CurrentBill before acting. A failed tip settlement opens a retry dialog, and
 * its answer is published on a relay.
 */
package com.squareup.ui.activity;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.activity.AbstractActivityCardPresenter;
import com.squareup.activity.CurrentBill;
import com.squareup.activity.TransactionsHistory;
import com.squareup.container.Flows;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.SingleIn;
import com.squareup.print.OrderPrintingDispatcher;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.register.widgets.FailureAlertDialogFactory;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;

import io.reactivex.Observable;

import javax.inject.Inject;

import kotlin.Unit;
import shadow.flow.Direction;
import shadow.flow.Flow;

/**
 * Runs the cards of the activity applet's current bill ({@link CurrentBill}): its receipts, gift
 * receipts and refunds, and the retry of a tip that failed to settle.
 */
@SingleIn(ActivityAppletScope.class)
public class BillHistoryRunner implements AbstractActivityCardPresenter.Runner {
  /**
   * The scope that every pushed screen is created under.
   */
  private static final RegisterTreeKey PARENT = ActivityAppletScope.INSTANCE;

  private final Flow flow;
  private final CurrentBill currentBill;
  private final TransactionsHistory transactionsHistory;
  private final ActivityIssueRefundStarter refundStarter;
  private final OrderPrintingDispatcher orderPrintingDispatcher;
  private final Res res;
  /**
   * Carries the retry dialog's answer. As a PublishRelay it replays nothing, so only subscribers
   * present when the answer arrives see it, and it never errors or completes.
   */
  private final PublishRelay<Boolean> settleTipFailurePopupResult = PublishRelay.create();

  @Inject BillHistoryRunner(Flow flow, CurrentBill currentBill,
      TransactionsHistory transactionsHistory, ActivityIssueRefundStarter refundStarter,
      OrderPrintingDispatcher orderPrintingDispatcher, Res res) {
    this.flow = flow;
    this.currentBill = currentBill;
    this.transactionsHistory = transactionsHistory;
    this.refundStarter = refundStarter;
    this.orderPrintingDispatcher = orderPrintingDispatcher;
    this.res = res;
  }

  /** Refunds the current bill: first its tender is chosen, when it has more than one. */
  public void continueToRefund() {
    // Expects a current bill. With a single tender the refund starts directly; with several, the
    // tender is picked first and comes back through showStartRefundScreen.
    if (getBill().tenders.size() > 1) {
      flow.set(new SelectRefundTenderScreen(PARENT));
    } else {
      refundStarter.showStartRefundScreen(PARENT);
    }
  }

  public void showFirstIssueReceiptScreen() {
    BillHistory bill = getBill();
    if (bill.tenders.size() > 1) {
      flow.set(new SelectReceiptTenderScreen(PARENT));
    } else {
      // A bill with no tenders still opens the receipt screen, only without setting a tender id.
      if (!bill.tenders.isEmpty()) currentBill.setTenderId(bill.tenders.get(0).id);
      flow.set(new IssueReceiptScreen(PARENT, true));
    }
  }

  public void reprintTicket() {
    orderPrintingDispatcher.reprintTicket(getBill());
  }

  public void startPrintGiftReceiptFlow() {
    BillHistory bill = getBill();
    // Several tenders open a selection screen, exactly one prints at once, and none does nothing.
    if (bill.tenders.size() > 1) {
      flow.set(new SelectGiftReceiptTenderScreen(PARENT));
    } else if (!bill.tenders.isEmpty()) {
      printGiftReceiptForSelectedTender(bill.tenders.get(0).id);
    }
  }

  /** Asks whether to settle the tip of {@code tender} again ({@link #settleTipFailurePopupResult}). */
  public void onSettleFailure(TenderHistory tender) {
    FailureAlertDialogFactory factory = FailureAlertDialogFactory.retry(
        res.getString(R.string.paper_signature_settle_failed_title),
        res.getString(R.string.bulk_settle_settle_failed_body_one),
        res.getString(R.string.cancel), res.getString(R.string.retry));
    // The answer is fed to the relay through onSettleTipFailurePopupResult and read through
    // settleTipFailurePopupResult.
    Flows.goToDialogScreen(flow, new TipSettlementFailedDialogScreen(factory), Direction.FORWARD);
  }

  /** True when the user chose to settle the failed tip again. */
  public Observable<Boolean> settleTipFailurePopupResult() {
    return settleTipFailurePopupResult;
  }

  void onSettleTipFailurePopupResult(boolean retry) {
    settleTipFailurePopupResult.accept(retry);
  }

  // AbstractActivityCardPresenter.Runner

  @Override public BillHistory getBill() {
    // Null when no bill is current.
    return currentBill.isSet() ? transactionsHistory.getBill(currentBill.getId()) : null;
  }

  @Override @Nullable public TenderHistory getTender() {
    return currentBill.isSet() ? transactionsHistory.getTender(currentBill.getId()) : null;
  }

  /** The receipt goes out for the chosen tender's payment, else for the bill's. */
  @Override public String getPaymentIdForReceipt() {
    TenderHistory tender = getTender();
    return tender != null ? tender.id : currentBill.getId().getPaymentId(true);
  }

  @Override public Observable<Unit> onBillIdChanged() {
    return currentBill.onChanged();
  }

  @Override public Observable<Unit> onTransactionsHistoryChanged() {
    return transactionsHistory.onChanged();
  }

  @Override public void goBack() {
    flow.goBack();
  }

  @Override public void goBackBecauseBillIdChanged() {
    // Leaves the issue receipt screen the same way closeIssueReceiptScreen does.
    Flows.goBackFrom(flow, IssueReceiptScreen.class);
  }

  @Override public void closeIssueReceiptScreen() {
    Flows.goBackFrom(flow, IssueReceiptScreen.class);
  }

  /** The applet's scope keeps no buyer language workflow, so its receipt card offers none. */
  @Override public void showSelectBuyerLanguageScreen() {
  }

  @Override public void showIssueReceiptScreen(String tenderId) {
    // The tender id is stored in CurrentBill before navigating, since the runner's getters read
    // from it.
    currentBill.setTenderId(tenderId);
    flow.set(new IssueReceiptScreen(PARENT, false));
  }

  @Override public void showStartRefundScreen(String tenderId) {
    currentBill.setTenderId(tenderId);
    refundStarter.showStartRefundScreen(PARENT);
  }

  @Override public void printGiftReceiptForSelectedTender(String tenderId) {
    // Set before printing because getBill and getTender, whose results go to the printer, both
    // read CurrentBill.
    currentBill.setTenderId(tenderId);
    orderPrintingDispatcher.printReceipt(getBill(), getTender(),
        ReceiptPayload.RenderType.GIFT_RECEIPT);
  }
}
