/*
 * Turns a refund response into a refund bill, records it and makes it the current bill. The new
 * bill is built from the old bill and the response's bill; each unsettled card tender on it is
 * cached as settled with the tender status manager and replaced by a copy in the SETTLED state.
 * The result is then added to the transactions history and set as the current bill before being
 * returned.
 */
package com.squareup.ui.activity;

import com.squareup.activity.CurrentBill;
import com.squareup.activity.TransactionsHistory;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.papersignature.TenderStatusManager;
import com.squareup.protos.client.bills.IssueRefundsResponse;
import com.squareup.protos.client.bills.Tender;
import com.squareup.util.Res;

import java.util.Collections;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class RealActivityTransactionsHistoryRefundHelper extends TransactionsHistoryRefundHelper {
  private final CurrentBill currentBill;
  private final TransactionsHistory transactionsHistory;
  private final TenderStatusManager tenderStatusManager;
  private final Res res;

  @Inject RealActivityTransactionsHistoryRefundHelper(CurrentBill currentBill,
      TransactionsHistory transactionsHistory,
      TenderStatusManager tenderStatusManager,
      Res res) {
    this.currentBill = currentBill;
    this.transactionsHistory = transactionsHistory;
    this.tenderStatusManager = tenderStatusManager;
    this.res = res;
  }

  @Override
  public BillHistory ingestRefundsResponse(@NotNull BillHistory billHistory,
      @NotNull IssueRefundsResponse response) {
    BillHistory returnBill = Bills.toRefundBill(billHistory, response.bill, res);
    // The loop walks the tender list of the bill held when it began; replaceTender reassigns
    // returnBill, so each replacement builds on the previous one.
    for (TenderHistory tender : returnBill.tenders) {
      if (tender.isUnsettledCardTender()) {
        tenderStatusManager.cacheAsSettledAndScheduleNextUpdateIfNecessary(
            Collections.singleton(tender));
        returnBill = returnBill.replaceTender(
            tender.buildUpon().tenderState(Tender.State.SETTLED).build());
      }
    }

    transactionsHistory.addRefundBill(returnBill);
    currentBill.set(returnBill);
    return returnBill;
  }
}
