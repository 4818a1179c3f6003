/*
 * Drives one bill history card and the refund, receipt and gift receipt screens opened from it,
 * keeping the current bill and the chosen tender as state that every runner method reads. Both
 * showFirstScreen entries first dispose any running lookup, then publish to a relay that keeps its
 * latest value, which the history card and the activity cards both observe. Calls that pick a
 * tender store tenderId before a screen or a print reads it back through getTender. A bill
 * replaced by one with another id is announced on onBillIdChanged, and onExitScope ends a pending
 * lookup.
 */
package com.squareup.ui.crm.flow;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.activity.AbstractActivityCardPresenter;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.buyer.language.BuyerLanguageSelectionWorkflowRunner;
import com.squareup.container.Flows;
import com.squareup.print.OrderPrintingDispatcher;
import com.squareup.print.payload.ReceiptPayload;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.GetBillByTenderServerIdResponse;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.register.widgets.WarningDialogScreen;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.bills.BillListServiceHelper;
import com.squareup.thread.Main;
import com.squareup.tickets.voidcomp.VoidCompSettings;
import com.squareup.ui.activity.IssueReceiptScreen;
import com.squareup.ui.activity.IssueRefundScope;
import com.squareup.ui.activity.SelectGiftReceiptTenderScreen;
import com.squareup.ui.activity.SelectReceiptTenderScreen;
import com.squareup.ui.activity.SelectRefundTenderScreen;
import com.squareup.ui.crm.cards.BillHistoryScreen;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.widgets.warning.Warning;
import com.squareup.widgets.warning.WarningStrings;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Inject;
import javax.inject.Scope;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/**
 * A customer's bill, opened from their profile: the bill history card, and from it the cards that
 * refund the bill, reissue its receipt or print a gift receipt for one of its tenders. A bill known
 * only by its ids is looked up through its tender; a failed lookup closes the card with a warning.
 */
@BillHistoryFlow.SharedScope
public class BillHistoryFlow implements Bundler, BillHistoryScreen.Runner,
    AbstractActivityCardPresenter.Runner {

  /** One bill history flow per customer profile scope. */
  @Scope @Retention(RetentionPolicy.RUNTIME) public @interface SharedScope {
  }

  /** The bill to show, or why it could not be loaded. */
  public static final class BillHistoryOrServerError {
    /**
     * The flow builds this with at most one of the two set; both null means the lookup by tender
     * is still running.
     */
    @Nullable public final BillHistory billHistory;
    @Nullable public final ServerError serverError;

    BillHistoryOrServerError(@Nullable BillHistory billHistory,
        @Nullable ServerError serverError) {
      this.billHistory = billHistory;
      this.serverError = serverError;
    }

    public boolean hasBillHistory() {
      return billHistory != null;
    }

    public boolean hasError() {
      return serverError != null;
    }
  }

  /** Why the bill could not be loaded: a title and a message. */
  public static final class ServerError {
    public final String title;
    public final String message;

    ServerError(String title, String message) {
      this.title = title;
      this.message = message;
    }

    public Warning toWarningStrings() {
      return new WarningStrings(title, message);
    }
  }

  private final Flow flow;
  private final BillListServiceHelper billListService;
  private final VoidCompSettings voidCompSettings;
  private final OrderPrintingDispatcher orderPrintingDispatcher;
  private final Res res;
  private final Scheduler mainScheduler;

  /**
   * A BehaviorRelay replays its latest value, so a card that subscribes after the lookup ended
   * still gets the bill or the error; before any showFirstScreen it emits nothing.
   */
  private final BehaviorRelay<BillHistoryOrServerError> billHistoryOrServerError =
      BehaviorRelay.create();
  /**
   * A PublishRelay keeps nothing: only subscribers present when the id changes see it.
   */
  private final PublishRelay<IdPair> billIdChanged = PublishRelay.create();
  /**
   * Starts as an empty disposable so each dispose call needs no null check before the first
   * lookup.
   */
  private Disposable loading = Disposables.empty();

  private RegisterTreeKey parentPath;
  private boolean isFirstCard;
  @Nullable private BillHistory bill;
  /**
   * The tender picked for a receipt, refund or gift receipt; null when none is picked, and
   * getTender then returns null.
   */
  @Nullable private String tenderId;
  /**
   * Set only between onEnterScope and onExitScope; showSelectBuyerLanguageScreen does nothing
   * outside that span.
   */
  @Nullable private MortarScope scope;

  @Inject public BillHistoryFlow(Flow flow, BillListServiceHelper billListService,
      VoidCompSettings voidCompSettings, OrderPrintingDispatcher orderPrintingDispatcher, Res res,
      @Main Scheduler mainScheduler) {
    this.flow = flow;
    this.billListService = billListService;
    this.voidCompSettings = voidCompSettings;
    this.orderPrintingDispatcher = orderPrintingDispatcher;
    this.res = res;
    this.mainScheduler = mainScheduler;
  }

  /** Shows {@code billHistory} on the bill history card over {@code parentPath}. */
  public void showFirstScreen(RegisterTreeKey parentPath, boolean isFirstCard,
      BillHistory billHistory) {
    this.parentPath = parentPath;
    this.isFirstCard = isFirstCard;
    // Disposing first stops a lookup started by the other entry from later overwriting the bill
    // shown here.
    loading.dispose();
    setBill(billHistory);
    flow.set(new BillHistoryScreen(parentPath, isFirstCard));
  }

  /**
   * Shows the bill of {@code billId} on the bill history card over {@code parentPath}, once it is
   * looked up by its tender {@code tenderId}.
   */
  public void showFirstScreen(RegisterTreeKey parentPath, boolean isFirstCard, String billId,
      String tenderId) {
    this.parentPath = parentPath;
    this.isFirstCard = isFirstCard;
    loading.dispose();
    // With no bill, the refund, receipt, reprint and gift receipt actions that check bill == null
    // return early until the lookup answers.
    bill = null;
    // Both fields null tell observers the bill is loading, and replace any bill or error left from
    // an earlier open.
    billHistoryOrServerError.accept(new BillHistoryOrServerError(null, null));
    // The bill is looked up by its tender id, and onBillLoaded runs on the main scheduler.
    loading = billListService.getBill(tenderId)
        .observeOn(mainScheduler)
        .subscribe(this::onBillLoaded);
    flow.set(new BillHistoryScreen(parentPath, isFirstCard));
  }

  private void onBillLoaded(SuccessOrFailure<GetBillByTenderServerIdResponse> result) {
    BillHistory loaded = null;
    // Only a success whose bill converts counts; a failure, or a null from Bills.toBill, publishes
    // the load error instead.
    if (result instanceof SuccessOrFailure.HandleSuccess) {
      GetBillByTenderServerIdResponse response =
          ((SuccessOrFailure.HandleSuccess<GetBillByTenderServerIdResponse>) result).getResponse();
      loaded = Bills.toBill(response.bill, res, voidCompSettings.isVoidCompAllowed());
    }
    if (loaded != null) {
      setBill(loaded);
    } else {
      billHistoryOrServerError.accept(new BillHistoryOrServerError(null,
          new ServerError(res.getString(R.string.crm_bill_history_load_error_title),
              res.getString(R.string.crm_bill_history_load_error_message))));
    }
  }

  private void setBill(BillHistory billHistory) {
    // Null when no bill was shown, so a first bill never announces a change; the lookup entry
    // clears bill first, so a looked-up bill never does either.
    IdPair previousId = bill == null ? null : bill.id.getId();
    bill = billHistory;
    billHistoryOrServerError.accept(new BillHistoryOrServerError(billHistory, null));
    // Example: bill A is shown, then showFirstScreen passes bill B with another id; B is
    // published, then B's id goes out on billIdChanged, where goBackBecauseBillIdChanged pops the
    // receipt screen. Passing a bill with A's id again emits nothing.
    if (previousId != null && !previousId.equals(billHistory.id.getId())) {
      billIdChanged.accept(billHistory.id.getId());
    }
  }

  // Bundler

  @Override public String getMortarBundleKey() {
    // The key is the class name, so every instance saves and restores under the same key.
    return BillHistoryFlow.class.getName();
  }

  @Override public void onEnterScope(MortarScope scope) {
    this.scope = scope;
  }

  @Override public void onExitScope() {
    // Ends a pending lookup so its result never reaches a flow whose scope has gone.
    loading.dispose();
    scope = null;
  }

  /** The bill is not kept across process death: a restored card shows nothing until reopened. */
  @Override public void onLoad(Bundle savedInstanceState) {
  }

  @Override public void onSave(Bundle outState) {
  }

  // BillHistoryScreen.Runner

  @Override public void closeBillHistoryCard() {
    Flows.goBackFrom(flow, BillHistoryScreen.class);
  }

  @Override public void closeBillHistoryCardAndShowWarning(Warning warning) {
    // The card is closed first and then the dialog is set, so the warning shows over the screen
    // the card came from.
    closeBillHistoryCard();
    flow.set(new WarningDialogScreen(warning));
  }

  @Override public Observable<BillHistoryOrServerError> billHistoryOrServerError() {
    return billHistoryOrServerError;
  }

  @Override public String getTitleForBillHistoryCard() {
    return res.getString(R.string.crm_bill_history_title);
  }

  @Override public void showFirstIssueRefundScreen() {
    if (bill == null) return;
    // With several tenders the seller picks which to refund; with one or none the refund starts at
    // once on the whole bill.
    if (bill.tenders.size() > 1) {
      flow.set(new SelectRefundTenderScreen(parentPath));
    } else {
      startRefund();
    }
  }

  @Override public void showFirstIssueReceiptScreen() {
    if (bill == null) return;
    if (bill.tenders.size() > 1) {
      flow.set(new SelectReceiptTenderScreen(parentPath));
    } else {
      // A single tender becomes the picked tender; a bill with no tenders leaves tenderId null, so
      // the receipt falls back to the bill's server id.
      tenderId = bill.tenders.isEmpty() ? null : bill.tenders.get(0).id;
      flow.set(new IssueReceiptScreen(parentPath, true));
    }
  }

  @Override public void reprintTicket() {
    if (bill != null) orderPrintingDispatcher.reprintTicket(bill);
  }

  @Override public void startPrintGiftReceiptFlow() {
    if (bill == null) return;
    if (bill.tenders.size() > 1) {
      flow.set(new SelectGiftReceiptTenderScreen(parentPath));
    } else {
      // Same rule as the receipt: one tender is printed directly, none passes a null tender id.
      printGiftReceiptForSelectedTender(bill.tenders.isEmpty() ? null : bill.tenders.get(0).id);
    }
  }

  // AbstractActivityCardPresenter.Runner

  @Override public BillHistory getBill() {
    // Null while a lookup by tender is running.
    return bill;
  }

  @Override @Nullable public TenderHistory getTender() {
    if (bill == null || tenderId == null) return null;
    // Matches by tender id in order; no match returns null.
    for (TenderHistory tender : bill.tenders) {
      if (tenderId.equals(tender.id)) return tender;
    }
    return null;
  }

  /** The receipt goes out for the chosen tender's payment, else for the bill's. */
  @Override public String getPaymentIdForReceipt() {
    TenderHistory tender = getTender();
    // Needs a bill whenever no tender is picked, since it then reads the bill's own server id.
    return tender != null ? tender.id : bill.id.getId().server_id;
  }

  @Override public Observable<IdPair> onBillIdChanged() {
    return billIdChanged;
  }

  /**
   * The same relay as billHistoryOrServerError, so the activity cards see the same loads and
   * errors as the history card.
   */
  @Override public Observable<BillHistoryOrServerError> onTransactionsHistoryChanged() {
    return billHistoryOrServerError;
  }

  @Override public void goBack() {
    flow.goBack();
  }

  @Override public void goBackBecauseBillIdChanged() {
    Flows.goBackFrom(flow, IssueReceiptScreen.class);
  }

  @Override public void closeIssueReceiptScreen() {
    Flows.goBackFrom(flow, IssueReceiptScreen.class);
  }

  @Override public void showSelectBuyerLanguageScreen() {
    if (scope != null) BuyerLanguageSelectionWorkflowRunner.Companion.get(scope).startWorkflow();
  }

  @Override public void showIssueReceiptScreen(String tenderId) {
    // Stored before the screen is set, so the receipt screen reads this tender through getTender.
    this.tenderId = tenderId;
    flow.set(new IssueReceiptScreen(parentPath, false));
  }

  @Override public void showStartRefundScreen(String tenderId) {
    this.tenderId = tenderId;
    startRefund();
  }

  @Override public void printGiftReceiptForSelectedTender(@Nullable String tenderId) {
    this.tenderId = tenderId;
    // Needs a bill; a null tender id makes getTender return null, so the gift receipt is printed
    // with no tender.
    orderPrintingDispatcher.printReceipt(bill, getTender(), ReceiptPayload.RenderType.GIFT_RECEIPT);
  }

  private void startRefund() {
    flow.set(new IssueRefundScope(parentPath, bill, null));
  }
}
