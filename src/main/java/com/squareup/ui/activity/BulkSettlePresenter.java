/*
 * Keeps two parallel lists, row types and row tenders, that the view reads by position. update()
 * rebuilds them when the runner reports a dataset change or the user asks to view all tips. Tip
 * edits live in a map keyed by tender id, so they survive rebuilds, re-sorts and searches, and
 * each edit adds the tender to the runner's set to settle or removes it. The primary button
 * follows the runner's settleable count and in-flight state.
 */
package com.squareup.ui.activity;

import android.os.Bundle;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.SingleIn;
import com.squareup.money.MoneyBuilder;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.EmployeeManagementSettings;
import com.squareup.text.Formatter;
import com.squareup.ui.activity.TendersAwaitingTipLoader.SortField;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;
import shadow.mortar.ViewPresenter;

/**
 * The rows of the bulk settle screen: the sort row, then the tenders awaiting their tip under a
 * header. With employees signed in, an employee first sees their own tenders and can view all.
 */
@SingleIn(BulkSettleScreen.class)
public class BulkSettlePresenter extends ViewPresenter<BulkSettleView> {
  public enum RowType {
    SORT, YOUR_TIPS_HEADER, ALL_TIPS_HEADER, TENDER, VIEW_ALL
  }

  private final BulkSettleRunner runner;
  private final TendersAwaitingTipLoader loader;
  private final EmployeeManagement employeeManagement;
  private final EmployeeManagementSettings employeeManagementSettings;
  private final Formatter<Money> moneyFormatter;
  private final CurrencyCode currency;
  private final Res res;
  /** Edits by tender id, kept while the screen lives. */
  private final Map<String, TenderEditState> editStates = new HashMap<>();
  /**
   * Parallel to rowTenders: index i of both lists describes row i, and rows other than TENDER hold
   * null in rowTenders.
   */
  private final List<RowType> rowTypes = new ArrayList<>();
  private final List<TenderHistory> rowTenders = new ArrayList<>();
  private final CompositeSubscription subs = new CompositeSubscription();
  /**
   * Once View all sets it, it stays set for the presenter's life, switching the rows to the
   * unfiltered list.
   */
  private boolean showAllTips;

  @Inject BulkSettlePresenter(BulkSettleRunner runner, TendersAwaitingTipLoader loader,
      EmployeeManagement employeeManagement,
      EmployeeManagementSettings employeeManagementSettings, Formatter<Money> moneyFormatter,
      CurrencyCode currency, Res res) {
    this.runner = runner;
    this.loader = loader;
    this.employeeManagement = employeeManagement;
    this.employeeManagementSettings = employeeManagementSettings;
    this.moneyFormatter = moneyFormatter;
    this.currency = currency;
    this.res = res;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    BulkSettleView view = getView();
    view.setUpButtonText(res.getString(R.string.bulk_settle_title));
    subs.add(runner.datasetChanged().subscribe(unit -> update()));
    // A settle starting or finishing changes only the button, so the rows are not rebuilt.
    subs.add(runner.settleInFlight().subscribe(inFlight -> updatePrimaryButton()));
    update();
  }

  @Override public void dropView(BulkSettleView view) {
    // Only dropping the current view clears the subscriptions; clear leaves the composite usable
    // for the next onLoad.
    if (view == getView()) subs.clear();
    super.dropView(view);
  }

  int getRowCount() {
    return rowTypes.size();
  }

  RowType getRowType(int position) {
    return rowTypes.get(position);
  }

  void bindSortRow(SortRowViewHolder holder) {
    holder.setSortField(loader.getSortField());
    // The employee sort option appears only while rows are filtered by employee.
    holder.setSortFieldVisible(SortField.EMPLOYEE, isFilteringByEmployee());
  }

  /** The tender of a TENDER row, with its edits. */
  TenderEditState getTenderState(int position) {
    // The position must be a TENDER row, because every other row holds a null tender. The state is
    // created on first use and reused after that, which keeps edits across rebuilds.
    TenderHistory tender = rowTenders.get(position);
    TenderEditState state = editStates.get(tender.id);
    if (state == null) {
      state = new TenderEditState(tender);
      editStates.put(tender.id, state);
    }
    return state;
  }

  /** The tender in words and its amount, as its row shows them. */
  String describeTender(TenderHistory tender) {
    return tender.getDescription(res) + "  " + moneyFormatter.format(tender.amount);
  }

  CharSequence getHeaderText(RowType rowType) {
    // Any row type other than YOUR_TIPS_HEADER gets the all-tips text.
    return res.getString(rowType == RowType.YOUR_TIPS_HEADER ? R.string.bulk_settle_your_tips
        : R.string.bulk_settle_all_tips);
  }

  void setSortField(SortField field) {
    loader.setSortField(field);
  }

  void setSearchQuery(String query) {
    loader.setSearchQuery(query);
  }

  void onViewAllClicked() {
    showAllTips = true;
    update();
  }

  void onBackPressed() {
    runner.onBackPressed();
  }

  void onSettleClicked() {
    runner.onSettleClicked();
  }

  /** A typed tip joins the tenders to settle; a cleared one leaves them. */
  void onTipAmountChanged(TenderRowViewHolder holder, Long amount, boolean quickTipOptionUsed) {
    TenderEditState state = holder.getTenderState();
    // Null means the tip field was cleared: the tip and the quick-tip flag are reset, and the
    // tender leaves the set to settle.
    if (amount == null) {
      state.tenderHistory = state.tenderHistory.withoutTip();
      state.wasQuickTipUsed = false;
      runner.removeTender(state);
    } else {
      state.tenderHistory = state.tenderHistory.withTip(MoneyBuilder.of(amount, currency), null);
      // The or-assignment keeps the flag true once a quick tip has been used, until the tip is
      // cleared.
      state.wasQuickTipUsed |= quickTipOptionUsed;
      runner.addTender(state);
    }
    updatePrimaryButton();
  }

  void onKeyboardActionNextClicked(int position) {
    if (canKeyboardMoveToNextRowFrom(position) && hasView()) {
      getView().moveToRowByKeyboard(position + 1);
    }
  }

  boolean canKeyboardMoveToNextRowFrom(int position) {
    // True only when the next row is a tender. Example: for rows SORT, header, TENDER, TENDER,
    // VIEW_ALL it is true from position 2 and false from 3.
    return position + 1 < rowTypes.size() && rowTypes.get(position + 1) == RowType.TENDER;
  }

  private boolean isFilteringByEmployee() {
    // Both isEldmEnabled and the paper signature filtering setting must hold.
    return employeeManagement.isEldmEnabled()
        && employeeManagementSettings.isPaperSignatureFilteringAllowed();
  }

  private void update() {
    // Rows are rebuilt before the view check, so getRowCount stays current even without a view.
    buildRows();
    if (!hasView()) return;
    BulkSettleView view = getView();
    switch (loader.getLoadState()) {
      case NEW:
      case LOADING:
        view.showLoading();
        break;
      case FAILED:
        view.showErrorMessage(res.getString(R.string.network_error_title),
            res.getString(R.string.network_error_message));
        break;
      case LOADED:
        // Zero tenders with no search means nothing awaits a tip; zero with a search means the
        // query matched nothing.
        if (loader.getTenderCount() == 0 && !loader.hasSearchQuery()) {
          view.showNoTendersMessage();
        } else if (loader.getTenderCount() == 0) {
          view.showNoSearchResultsMessage();
        } else {
          view.showTendersList();
        }
        break;
    }
    view.notifyRowsChanged();
    updatePrimaryButton();
  }

  private void buildRows() {
    rowTypes.clear();
    rowTenders.clear();
    addRow(RowType.SORT, null);
    List<TenderHistory> tenders = loader.getTenders();
    // Example: with current employee e1 and tenders A(e1), B(e2), C(e1), the rows are SORT,
    // YOUR_TIPS_HEADER, A, C, VIEW_ALL; after View all they are SORT, ALL_TIPS_HEADER, A, B, C. A
    // null employee token yields no tender rows.
    if (isFilteringByEmployee() && !showAllTips) {
      String employee = employeeManagement.getCurrentEmployeeToken();
      addRow(RowType.YOUR_TIPS_HEADER, null);
      for (TenderHistory tender : tenders) {
        if (employee != null && employee.equals(tender.employeeToken)) addRow(RowType.TENDER, tender);
      }
      addRow(RowType.VIEW_ALL, null);
    } else {
      addRow(RowType.ALL_TIPS_HEADER, null);
      for (TenderHistory tender : tenders) addRow(RowType.TENDER, tender);
    }
  }

  private void addRow(RowType type, TenderHistory tender) {
    rowTypes.add(type);
    rowTenders.add(tender);
  }

  private void updatePrimaryButton() {
    if (!hasView()) return;
    int count = runner.numSettleableTenders();
    BulkSettleView view = getView();
    // Hidden when there is nothing to settle, and disabled, not hidden, while a settle runs.
    view.setPrimaryButtonVisible(count > 0);
    view.setPrimaryButtonEnabled(!runner.isSettleInFlight());
    view.setPrimaryButtonText(res.phrase(R.string.bulk_settle_settle_count).put("count", count)
        .format(), res.phrase(R.string.bulk_settle_confirm_count).put("count", count).format());
  }
}
