/*
 * Turns a refund response into a refunded bill history, hands it to the injected wrapper, and then
 * returns the same instance to the caller.
 */
package com.squareup.ui.crm.flow;

import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.protos.client.bills.IssueRefundsResponse;
import com.squareup.ui.activity.TransactionsHistoryRefundHelper;
import com.squareup.util.Res;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class RealCrmScopeTransactionsHistoryHelper extends TransactionsHistoryRefundHelper {

  private final RefundBillHistoryWrapper billWrapper;
  private final Res res;

  @Inject
  public RealCrmScopeTransactionsHistoryHelper(
      RefundBillHistoryWrapper billWrapper,
      Res res) {
    this.billWrapper = billWrapper;
    this.res = res;
  }

  @Override
  public @NotNull BillHistory ingestRefundsResponse(@NotNull BillHistory history, @NotNull
  IssueRefundsResponse issueRefundsResponse) {
    // Combines the original history with the response's bill, using res for any text the
    // conversion needs.
    BillHistory refundedBill = Bills.toRefundBill(
        history,
        issueRefundsResponse.bill,
        res);

    billWrapper.call(refundedBill);
    return refundedBill;
  }
}
