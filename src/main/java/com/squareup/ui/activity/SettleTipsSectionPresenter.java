/*
 * Shows one row per unsettled card tender of the current bill, lets the user enter a tip on each
 * row, and settles one row at a time through the tender tip settler. setBill rebuilds the
 * per-tender edit states and redraws the rows, onTipAmountChanged updates a tender's state, and
 * onSettleConfirmClicked checks permission, locks the UI on the chosen row and calls doSettle.
 * rowInFlight is the lock every path shares: it is set before settling and cleared on success, on
 * offline, on a declined retry, on a bill change or when the view is dropped. Rows are not rebuilt
 * while it is set. A failure passes the tender to the bill history runner, whose retry result
 * re-enters doSettle with the same row.
 */
package com.squareup.ui.activity;

import android.view.LayoutInflater;

import androidx.annotation.ColorRes;
import androidx.annotation.VisibleForTesting;

import com.squareup.activity.CurrentBill;
import com.squareup.activity.ExpiryCalculator;
import com.squareup.activity.TransactionsHistory;
import com.squareup.analytics.Analytics;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.caller.ProgressPopup;
import com.squareup.dagger.SingleIn;
import com.squareup.money.MoneyBuilder;
import com.squareup.papersignature.PaperSignatureBatchRetryingService;
import com.squareup.papersignature.TenderTipSettler;
import com.squareup.papersignature.analytics.SettledTipsFromTransactionViewEvent;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.EmployeeManagementSettings;
import com.squareup.text.Formatter;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.com.squareup.mortar.PopupPresenter;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@SingleIn(BillHistoryDetailScreen.class)
public class SettleTipsSectionPresenter extends ViewPresenter<SettleTipsSection> {

  /**
   * Event names chosen by logSettleClicked, depending on whether the quick tip button was used at
   * least once for the tender being settled.
   */
  static final String SETTLED_EVENT_QUICK_TIP_OPTION_USED = "Quick Tip Option Used";
  static final String SETTLED_EVENT_QUICK_TIP_OPTION_NOT_USED = "Quick Tip Option Not Used";

  private final Analytics analytics;
  private final Res res;
  private final Formatter<Money> moneyFormatter;
  private final TenderTipSettler tenderSettler;
  private final ExpiryCalculator expiryCalculator;
  private final TransactionsHistory transactionsHistory;
  private final SettleTipConnectivityUtils settleTipConnectivityUtils;
  private final CurrentBill currentBill;
  private final CurrencyCode currency;
  private final PermissionGatekeeper permissionGatekeeper;
  private final EmployeeManagementSettings employeeManagementSettings;
  private final EmployeeManagement employeeManagement;
  private final Flow flow;
  private final BillHistoryRunner billHistoryRunner;

  /**
   * doSettle shows this progress popup, and both the success and the failure path dismiss it.
   */
  final PopupPresenter<ProgressPopup.Progress, Void> settleProgressPopupPresenter =
      new PopupPresenter<ProgressPopup.Progress, Void>() {
        @Override protected void onPopupResult(Void result) {
        }
      };

  /**
   * Last bill given to setBill, compared by reference to decide whether the tender states must be
   * rebuilt.
   */
  private BillHistory bill;

  /**
   * Edit state keyed by tender ID, holding only unsettled card tenders. Insertion order follows
   * the bill's tender list, so rows are drawn in that order. An entry is removed once its
   * settlement succeeds.
   */
  private final Map<String, TenderEditState> tendersAwaitingTip;
  /**
   * Row whose settlement is in progress. A non-null value means the UI is locked.
   */
  private SettleTipRow rowInFlight;

  @Inject public SettleTipsSectionPresenter(Analytics analytics, Res res,
      Formatter<Money> moneyFormatter, TenderTipSettler tenderSettler,
      ExpiryCalculator expiryCalculator, TransactionsHistory transactionsHistory,
      SettleTipConnectivityUtils settleTipConnectivityUtils, CurrentBill currentBill,
      CurrencyCode currency, PermissionGatekeeper permissionGatekeeper,
      EmployeeManagementSettings employeeManagementSettings,
      EmployeeManagement employeeManagement, Flow flow,
      BillHistoryRunner billHistoryRunner) {
    this.analytics = analytics;
    this.res = res;
    this.moneyFormatter = moneyFormatter;
    this.tenderSettler = tenderSettler;
    this.expiryCalculator = expiryCalculator;
    this.transactionsHistory = transactionsHistory;
    this.settleTipConnectivityUtils = settleTipConnectivityUtils;
    this.currentBill = currentBill;
    this.currency = currency;
    this.permissionGatekeeper = permissionGatekeeper;
    this.employeeManagementSettings = employeeManagementSettings;
    this.employeeManagement = employeeManagement;
    this.flow = flow;
    this.billHistoryRunner = billHistoryRunner;

    tendersAwaitingTip = new LinkedHashMap<>();
  }

  /**
   * Both subscriptions are disposed when the scope exits.
   */
  @Override protected void onEnterScope(MortarScope scope) {
    // A new current bill abandons any in-flight lock, so a pending failure retry for the old row
    // will not find a row.
    MortarScopes.disposeOnExit(scope, currentBill.onChanged().subscribe(unit -> {
      unlockUi();
      if (hasView()) {
        getView().removeTransitions();
      }
    }));
    // A result of true retries the same row. Any other result, false or null, releases the lock.
    MortarScopes.disposeOnExit(scope, billHistoryRunner.settleTipFailurePopupResult()
        .subscribe(retry -> {
          if (Boolean.TRUE.equals(retry)) {
            if (isUiLocked()) {
              doSettle();
            } else {
              // This is reached, for example, when a bill change cleared the lock before the user
              // chose retry.
              throw new IllegalStateException(
                  "Attempting to retry without a row currently in flight.");
            }
          } else {
            unlockUi();
          }
        }));
  }

  /**
   * Only the current view clears the lock. Otherwise a later view would keep the lock, and
   * updateView would refuse to build its rows.
   */
  @Override public void dropView(SettleTipsSection view) {
    if (view == getView()) {
      unlockUi();
    }

    super.dropView(view);
  }

  /**
   * Passing the same bill object again keeps the typed tips and only redraws. A different object
   * rebuilds the states from its tenders.
   */
  public void setBill(BillHistory bill) {
    if (this.bill != bill) {
      this.bill = bill;

      showTipOptionsForTenders(bill.getTenders());
    }
    updateView();
  }

  /**
   * Red when the expiry calculator reports that the tip expires soon.
   */
  @ColorRes private int getTitleColor(TenderHistory tender) {
    return expiryCalculator.isTipExpiringSoon(tender)
        ? R.color.marin_red
        : R.color.marin_text_selector_dark_gray;
  }

  /**
   * The confirm text shows the tender amount, not the tip. An unknown tender ID throws
   * IllegalArgumentException.
   */
  String getSettleButtonConfirmText(String tenderId) {
    TenderHistory tender = requireTenderState(tenderId).tenderHistory;
    return res.phrase(R.string.receipt_detail_settle_tip_confirm)
        .put("amount", moneyFormatter.format(tender.amount))
        .format()
        .toString();
  }

  /**
   * A null amount clears the tip and resets the quick-tip flag. Otherwise the flag is OR-ed, so it
   * stays true until the tip is cleared. For example, a quick tip followed by a typed edit still
   * logs "Quick Tip Option Used".
   */
  void onTipAmountChanged(String tenderId, Long tipAmount,
      boolean usedQuickTipButton) {
    TenderEditState tenderState = requireTenderState(tenderId);
    if (tipAmount == null) {
      tenderState.tenderHistory = tenderState.tenderHistory.withoutTip();
      tenderState.wasQuickTipUsed = false;
    } else {
      Money tip = MoneyBuilder.of(tipAmount, currency);
      tenderState.tenderHistory = tenderState.tenderHistory.withTip(tip, null);
      tenderState.wasQuickTipUsed |= usedQuickTipButton;
    }
    tendersAwaitingTip.put(tenderId, tenderState);
  }

  /**
   * Settling another employee's tender, or one with no employee, needs SETTLE_ALL_TIPS only when
   * ELDM and paper signature filtering are both on. runSettle runs in the success callback, so
   * denied access settles nothing.
   */
  void onSettleConfirmClicked(SettleTipRow settleTipRow) {
    TenderHistory tender = requireTender(settleTipRow.getTenderId());

    if (employeeManagement.isEldmEnabled()
        && employeeManagementSettings.isPaperSignatureFilteringAllowed()
        && (tender.employeeToken == null
        || !tender.employeeToken.equals(employeeManagement.getCurrentEmployeeToken()))) {
      permissionGatekeeper.runWhenAccessGranted(Permission.SETTLE_ALL_TIPS,
          new PermissionGatekeeper.When() {
            @Override public void success() {
              runSettle(settleTipRow);
            }
          });
    } else {
      runSettle(settleTipRow);
    }
  }

  TenderHistory requireTender(String tenderId) {
    return requireTenderState(tenderId).tenderHistory;
  }

  /**
   * Only one settlement may be in flight. A second confirm while locked throws.
   */
  private void runSettle(SettleTipRow settleTipRow) {
    if (isUiLocked()) {
      throw new IllegalStateException("Settlement is already in flight.");
    }
    lockUi(settleTipRow);
    doSettle();
  }

  /**
   * Edit states are reused for tender IDs that are still unsettled, so typed tips survive a bill
   * refresh. Tenders that are no longer unsettled card tenders drop out.
   */
  private void showTipOptionsForTenders(List<TenderHistory> tenders) {
    Preconditions.nonNull(tenders, "tenders");

    Map<String, TenderEditState> lastTendersAwaitingTip = new LinkedHashMap<>(tendersAwaitingTip);
    tendersAwaitingTip.clear();
    for (TenderHistory tender : tenders) {
      if (tender.isUnsettledCardTender()) {
        TenderEditState state = lastTendersAwaitingTip.get(tender.id);
        if (state == null) {
          state = new TenderEditState(tender);
        }

        tendersAwaitingTip.put(tender.id, state);
      }
    }
  }

  /**
   * Throws IllegalArgumentException for IDs that are absent, such as an already settled tender.
   */
  private TenderEditState requireTenderState(String tenderId) {
    TenderEditState state = tendersAwaitingTip.get(tenderId);
    if (state == null) {
      throw new IllegalArgumentException("Invalid tender ID: " + tenderId);
    }
    return state;
  }

  /**
   * When offline, the lock is released and the no-internet screen is shown, and no request is
   * sent.
   */
  private void doSettle() {
    if (!isUiLocked()) {
      throw new IllegalStateException("No settlement in flight.");
    }
    if (settleTipConnectivityUtils.isOffline()) {
      unlockUi();
      flow.set(settleTipConnectivityUtils.getNoInternetPopupScreen(false));
      return;
    }

    String popupTitle = res.getString(R.string.receipt_detail_settle_tip_popup_title);
    settleProgressPopupPresenter.show(new ProgressPopup.Progress(popupTitle));

    // rowInFlight is non-null here because of the lock check above.
    TenderEditState tenderState = requireTenderState(rowInFlight.getTenderId());
    logSettleClicked(tenderState.wasQuickTipUsed);

    // On success the tender's state is removed, then its row is removed and the lock released. On
    // failure the state and the lock are kept, so a retry resends the same edited tender.
    tenderSettler.settleTips(Collections.singletonList(tenderState.tenderHistory),
        new PaperSignatureBatchRetryingService.PaperSignatureCallback<Void>() {
          @Override public void onSuccess(Void result) {
            tendersAwaitingTip.remove(tenderState.tenderHistory.id);
            onSettleSuccess();
          }

          @Override public void onFailure(String errorCode, String errorMessage) {
            onSettleFailure(tenderState.tenderHistory);
          }
        });
  }

  /**
   * removeSettledTenderRow also releases the lock.
   */
  @VisibleForTesting void onSettleSuccess() {
    removeSettledTenderRow();
    settleProgressPopupPresenter.dismiss();
  }

  /**
   * The lock stays held. The runner's failure popup result then decides between retry and unlock.
   */
  private void onSettleFailure(TenderHistory tender) {
    settleProgressPopupPresenter.dismiss();
    billHistoryRunner.onSettleFailure(tender);
  }

  private void logSettleClicked(boolean wasQuickTipClickedAtLeastOnce) {
    String eventName = wasQuickTipClickedAtLeastOnce
        ? SETTLED_EVENT_QUICK_TIP_OPTION_USED
        : SETTLED_EVENT_QUICK_TIP_OPTION_NOT_USED;

    // Reports whether the transaction history currently has a search query.
    boolean withSearch = transactionsHistory.hasQuery();

    analytics.logEvent(new SettledTipsFromTransactionViewEvent(eventName, withSearch));
  }

  /**
   * While locked, setBill only updates state and leaves the row in flight on screen.
   */
  private void updateView() {
    if (!hasView()) {
      return;
    }

    if (isUiLocked()) {
      return;
    } else {
      rebuildRows();
    }
  }

  /**
   * Every row is discarded and rebuilt from tendersAwaitingTip. The settle button is enabled only
   * when the tender has a tip.
   */
  private void rebuildRows() {
    SettleTipsSection section = getView();

    section.removeAllViews();

    for (TenderEditState tenderState : tendersAwaitingTip.values()) {
      TenderHistory tender = tenderState.tenderHistory;

      SettleTipRow row = inflateRow();
      row.setTenderId(tender.id);

      // Tenders that carry an auto gratuity get the additional tip title.
      final int titleId = tender.hasAutoGratuity() ? R.string.receipt_detail_settle_additional_tip_title
          : R.string.receipt_detail_settle_tip_title;
      String title = res.phrase(titleId)
          .put("description", tender.getUppercaseDescription(res))
          .format()
          .toString();
      row.setTitle(title);
      // The content description is the title lowercased in the default locale.
      row.setContentDescription(title.toLowerCase(Locale.getDefault()));

      row.setTitleTextColor(getTitleColor(tender));

      row.updateQuickTipEditor(tender);
      row.setSettleButtonEnabled(tender.tip() != null);

      section.addView(row);
    }
  }

  /**
   * The lock is released even when there is no view to remove the row from.
   */
  private void removeSettledTenderRow() {
    if (rowInFlight != null && hasView()) {
      getView().removeRow(rowInFlight);
    }
    unlockUi();
  }

  private void lockUi(SettleTipRow rowInFlight) {
    this.rowInFlight = rowInFlight;
  }

  private void unlockUi() {
    this.rowInFlight = null;
  }

  private boolean isUiLocked() {
    return this.rowInFlight != null;
  }

  /**
   * The row takes layout params from the view but is not attached. This needs a view present.
   */
  SettleTipRow inflateRow() {
    return (SettleTipRow) LayoutInflater.from(getView().getContext())
        .inflate(R.layout.receipt_detail_settle_tip_row, getView(), false);
  }
}
