/*
 * Keeps the set of tenders the user has picked for tip settlement and drives the bulk-settle
 * screen's navigation, dialogs, analytics and server call. The tenders loader reports back through
 * onLoaderStateChanged. Once loading has finished, that method drops picked tenders the loader no
 * longer lists, then fires datasetChanged. Entering the scope reloads the tenders on each
 * connected-internet event and asks the tip-count scheduler for an update. A settle click first
 * checks connectivity, then settleTips needs a finished load and a non-empty set, logs analytics,
 * raises settleInFlight and hands the tenders to the settler. On failure, settleInFlight drops
 * again and a retry dialog appears.
 */
package com.squareup.ui.activity;

import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.analytics.Analytics;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.connectivity.InternetState;
import com.squareup.container.Flows;
import com.squareup.dagger.SingleIn;
import com.squareup.papersignature.PaperSignatureBatchRetryingService;
import com.squareup.papersignature.TenderTipSettler;
import com.squareup.papersignature.TendersAwaitingTipCountScheduler;
import com.squareup.papersignature.analytics.SettledTipsFromBatchViewEvent;
import com.squareup.register.widgets.FailureAlertDialogFactory;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * State machine that controls all the main BulkSettle flows.
 *
 * Handles showing popups, making backstack changes, logging, making server calls, and loading
 * tenders.
 *
 * To keep state for the defaulted state for each tender, this class keeps a {@link Set<TenderEditState>}
 * called {@link #settleableTenders}.
 */
@SingleIn(BulkSettleScope.class)
public class BulkSettleRunner implements Scoped, TendersAwaitingTipLoader.Listener {

  private final TendersAwaitingTipLoader tendersLoader;
  private final TenderTipSettler tenderSettler;
  private final Flow flow;
  private final Res res;
  private final Analytics analytics;
  private final SettleTipConnectivityUtils settleTipConnectivityUtils;
  private final Observable<InternetState> internetState;
  private final TendersAwaitingTipCountScheduler tipCountScheduler;

  /**
   * A LinkedHashSet keeps the order of addTender calls, so the settle request lists tenders in the
   * order the user picked them.
   */
  @VisibleForTesting final Set<TenderEditState> settleableTenders;

  /**
   * Emits after every loader state change and holds no value, so a subscriber only sees changes
   * made after it subscribes.
   */
  private PublishRelay<Unit> datasetChanged = PublishRelay.create();
  /**
   * Starts false, goes true just before the settle request and returns to false only in
   * onSettleFailed.
   */
  private BehaviorRelay<Boolean> settleInFlight = BehaviorRelay.create(false);

  @Inject
  BulkSettleRunner(TendersAwaitingTipLoader tendersLoader, TenderTipSettler tenderSettler,
      Flow flow, Res res, Analytics analytics,
      SettleTipConnectivityUtils settleTipConnectivityUtils, ConnectivityMonitor connectivityMonitor,
      TendersAwaitingTipCountScheduler tipCountScheduler) {
    this.tendersLoader = tendersLoader;
    this.tenderSettler = tenderSettler;
    this.flow = flow;
    this.res = res;
    this.analytics = analytics;
    this.settleTipConnectivityUtils = settleTipConnectivityUtils;
    internetState = connectivityMonitor.internetState();
    this.tipCountScheduler = tipCountScheduler;

    settleableTenders = new LinkedHashSet<>();

    // The listener is registered in the constructor, so loader callbacks can arrive before
    // onEnterScope runs.
    tendersLoader.setListener(this);
  }

  // Listener receiver method
  @Override public void onLoaderStateChanged() {
    // Pruning happens only for a finished load; other states leave the picked set as it is but
    // still signal observers below.
    if (tendersLoader.getLoadState() == TendersAwaitingTipLoader.LoadState.LOADED) {
      pruneTendersWithTip();
    }

    datasetChanged.call(Unit.INSTANCE);
  }

  @Override public void onEnterScope(MortarScope scope) {
    // Non-connected states are filtered out, so each CONNECTED emission triggers a reload, and the
    // subscription is disposed when the scope exits.
    MortarScopes.disposeOnExit(scope, internetState.filter(state -> state == InternetState.CONNECTED)
        .subscribe(state -> tendersLoader.load()));
    tipCountScheduler.requestImmediateUpdate();
  }

  @Override public void onExitScope() {
  }

  public rx.Observable<Boolean> settleInFlight() {
    return settleInFlight;
  }

  public Boolean isSettleInFlight() {
    return settleInFlight.getValue();
  }

  public rx.Observable<Unit> datasetChanged() {
    return datasetChanged;
  }

  public void onBackPressed() {
    // With, for example, two picked tenders, this opens the close-without-settling dialog showing
    // a count of two; an empty set leaves the screen directly.
    if (!settleableTenders.isEmpty()) {
      showFinishWithoutSettlingPopup(settleableTenders.size());
    } else {
      flow.goBack();
    }
  }

  public void onSettleClicked() {
    if (settleTipConnectivityUtils.isOffline()) {
      // The plural flag is true only for more than one picked tender; returning here leaves
      // settleInFlight unchanged.
      flow.set(
          settleTipConnectivityUtils.getNoInternetPopupScreen(settleableTenders.size() > 1));
      return;
    }

    settleTips(settleableTenders);
  }

  public void addTender(TenderEditState tender) {
    settleableTenders.add(tender);
  }

  public void removeTender(TenderEditState tender) {
    settleableTenders.remove(tender);
  }

  public int numSettleableTenders() {
    return settleableTenders.size();
  }

  public void onTipSettlementFailedPopupResult(Boolean tryAgain) {
    // Boolean.TRUE.equals treats a null result the same as false, so only an explicit true
    // retries.
    if (Boolean.TRUE.equals(tryAgain)) {
      onSettleClicked();
    }
  }

  public void onCloseWithoutSettlingPopupResult(Boolean keepTrying) {
    // Only an explicit false leaves; null or true keeps the user on the bulk-settle screen.
    if (Boolean.FALSE.equals(keepTrying)) {
      Flows.goBackPast(flow, BulkSettleScreen.class, CloseWithoutSettlingDialogScreen.class);
    }
  }

  private void pruneTendersWithTip() {
    Set<String> loadedTenders = tendersLoader.getTenderIds();
    // Iterating over a copy allows removing from settleableTenders without a
    // ConcurrentModificationException.
    for (TenderEditState tender : new LinkedHashSet<>(settleableTenders)) {
      if (!loadedTenders.contains(tender.tenderHistory.id)) {
        settleableTenders.remove(tender);
      }
    }
  }

  private void settleTips(final Collection<TenderEditState> tendersToSettle) {
    // Both checks throw instead of returning, so callers must wait for a finished load and at
    // least one picked tender.
    if (tendersLoader.getLoadState() != TendersAwaitingTipLoader.LoadState.LOADED) {
      throw new IllegalStateException(
          "Cannot settle tips in state " + tendersLoader.getLoadState());
    }

    if (tendersToSettle.isEmpty()) {
      throw new IllegalStateException("Trying to settle 0 tips.");
    }

    logSettleClicked(tendersToSettle);

    List<TenderHistory> tenders = new ArrayList<>();
    for (TenderEditState tenderEditState : tendersToSettle) {
      tenders.add(tenderEditState.tenderHistory);
    }

    // Raised before the request so observers can react while the request is in flight; on success
    // it is left true.
    settleInFlight.call(true);
    tenderSettler.settleTips(tenders,
        new PaperSignatureBatchRetryingService.PaperSignatureCallback<Void>() {
      @Override public void onSuccess(Void tenders) {
        // On success the screen is popped.
        flow.goBack();
      }

      @Override public void onFailure(String errorTitle, String errorBody) {
        // tendersToSettle is the live settleableTenders set, so the count shown is its size when
        // the failure arrives.
        onSettleFailed(tendersToSettle.size());
      }
    });
  }

  @VisibleForTesting
  void onSettleFailed(int tenderCount) {
    settleInFlight.call(false);
    showSettleFailedPopup(tenderCount);
  }

  private void showSettleFailedPopup(int tenderCount) {
    String title = res.getString(R.string.paper_signature_settle_failed_title);
    String message;
    // One tender uses the singular body; for three tenders, the count 3 is formatted into the
    // plural phrase.
    if (tenderCount == 1) {
      message = res.getString(R.string.bulk_settle_settle_failed_body_one);
    } else {
      message = res.phrase(R.string.bulk_settle_settle_failed_body_many)
          .put("count", tenderCount)
          .format()
          .toString();
    }

    String negativeButtonLabel = res.getString(R.string.retry);
    String positiveButtonLabel = res.getString(R.string.cancel);

    FailureAlertDialogFactory factory =
        FailureAlertDialogFactory.retry(title, message, positiveButtonLabel, negativeButtonLabel);
    Flows.goToDialogScreen(flow, new BulkTipSettlementFailedDialogScreen(factory),
        Direction.FORWARD);
  }

  private void logSettleClicked(Collection<TenderEditState> tendersToSettle) {
    boolean didSearch = tendersLoader.hasSearchQuery();
    int settledTenders = tendersToSettle.size();
    // For example, 10 loaded tenders with 3 being settled gives 7 remaining.
    int remainingTenders = tendersLoader.getTenderCount() - settledTenders;
    int usedQuickTip = 0;

    for (TenderEditState tender : tendersToSettle) {
      if (tender.wasQuickTipUsed) {
        usedQuickTip++;
      }
    }

    // Tenders that did not use a quick tip count as typed in; 3 settled with 1 quick tip gives 2.
    int typedIn = tendersToSettle.size() - usedQuickTip;
    String sortMethod = tendersLoader.getSortField().nameForAnalytics;

    analytics.logEvent(
        new SettledTipsFromBatchViewEvent(didSearch, settledTenders, remainingTenders, 0, typedIn,
            usedQuickTip, sortMethod));
  }

  private void showFinishWithoutSettlingPopup(int unsettledTenders) {
    String title, body, negativeButtonLabel;
    String positiveButtonLabel = res.getString(R.string.continue_label);

    // A single unsettled tender uses the singular title, body and discard label; any other count
    // uses plurals and puts the count into the body.
    if (unsettledTenders == 1) {
      title = res.getString(R.string.bulk_settle_finish_unsettled_title_one);
      body = res.getString(R.string.bulk_settle_finish_unsettled_body_one);
      negativeButtonLabel = res.getString(R.string.bulk_settle_finish_unsettled_discard_tips_one);
    } else {
      title = res.getString(R.string.bulk_settle_finish_unsettled_title_many);
      body = res.phrase(R.string.bulk_settle_finish_unsettled_body_many).put("count",
          unsettledTenders).format().toString();
      negativeButtonLabel = res.getString(R.string.bulk_settle_finish_unsettled_discard_tips_many);
    }

    FailureAlertDialogFactory factory = FailureAlertDialogFactory.retry(title, body,
        negativeButtonLabel, positiveButtonLabel);

    Flows.goToDialogScreen(flow, new CloseWithoutSettlingDialogScreen(factory), Direction.FORWARD);
  }
}
