/*
 * Starts the refund flow for the bill currently selected in the activity applet. It looks up that
 * bill in TransactionsHistory by CurrentBill's id and passes it to IssueRefundScopeRunner along
 * with the Flow and the active card screen. The two public methods differ only in the unit token
 * and the no-sale-tender flag they pass.
 */
package com.squareup.ui.activity;

import androidx.annotation.Nullable;

import com.squareup.activity.CurrentBill;
import com.squareup.activity.TransactionsHistory;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.main.RegisterTreeKey;

import javax.inject.Inject;

import shadow.flow.Flow;

@SingleIn(ActivityAppletScope.class) public class ActivityIssueRefundStarter {
  private final Flow flow;
  private final CurrentBill currentBill;
  private final TransactionsHistory transactionsHistory;

  @Inject ActivityIssueRefundStarter(Flow flow, CurrentBill currentBill,
      TransactionsHistory transactionsHistory) {
    this.flow = flow;
    this.currentBill = currentBill;
    this.transactionsHistory = transactionsHistory;
  }

  /**
   * Marks the flow as coming from the no-sale tender screen; unitToken may be null.
   */
  public void showFirstIssueRefundScreen(RegisterTreeKey activeCardScreen,
      @Nullable String unitToken) {
    showStartRefundScreen(activeCardScreen, unitToken, true);
  }

  /**
   * Always passes a null unit token and false for the no-sale flag.
   */
  public void showStartRefundScreen(RegisterTreeKey activeCardScreen) {
    showStartRefundScreen(activeCardScreen, null, false);
  }

  private void showStartRefundScreen(RegisterTreeKey activeCardScreen, @Nullable String unitToken,
      boolean comesFromNoSaleTenderScreen) {
    // The bill is looked up at call time, so the refund uses whichever bill is current when this
    // runs.
    IssueRefundScopeRunner.startIssueRefundFlow(transactionsHistory.getBill(currentBill.getId()),
        unitToken,
        activeCardScreen,
        flow,
        comesFromNoSaleTenderScreen);
  }
}
