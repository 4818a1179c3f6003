/*
 * Lists the tenders of the runner's current bill that still have an amount to refund and have not
 * passed their refund date. Picking one opens the start-refund screen for it. onLoad sets the
 * action bar, draws once and redraws on every transaction-history change until the view detaches.
 * Each row shows the refundable remainder rather than the tender's original amount.
 */
package com.squareup.ui.activity;

import android.os.Bundle;

import com.squareup.activity.AbstractActivityCardPresenter;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Clock;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import javax.inject.Inject;

@SingleIn(SelectRefundTenderScreen.class)
class SelectRefundTenderPresenter extends AbstractActivityCardPresenter<SelectRefundTenderView> {
  /**
   * Gives the current time for the refund-date check; it is read once per tender during each
   * redraw.
   */
  private final Clock clock;
  private final Res res;

  @Inject
  SelectRefundTenderPresenter(
      AbstractActivityCardPresenter.Runner runner,
      Clock clock,
      Res res
  ) {
    super(runner);

    this.clock = clock;
    this.res = res;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    SelectRefundTenderView view = getView();

    view.setActionBarConfig(createDefaultActionBarConfigBuilder().build());

    // Redraws on every history change. updateView leaves the list empty when no bill is present.
    Rx2Views.disposeOnDetach(view, () -> runner.onTransactionsHistoryChanged()
        .subscribe(unused -> updateView(view)));

    updateView(view);
  }

  @Override protected String getActionBarText() {
    return res.getString(R.string.refund_issue);
  }

  private void updateView(SelectRefundTenderView view) {
    view.clearTenders();

    BillHistory bill = runner.getBill();
    // Because this check lives inside updateView, both the first draw and every redraw tolerate a
    // missing bill.
    if (bill == null) {
      return;
    }

    for (TenderHistory tender : bill.getTenders()) {
      // Worked example: if refundableAmount reports 5.00 for a tender, its row shows 5.00. If it
      // reports an amount of 0, the tender is hidden even when it is still inside its refund date.
      Money refundableAmount = bill.refundableAmount(tender);

      // don't show tenders that have been refunded or cannot be refunded
      if (refundableAmount.amount > 0 && !tender.isPastRefundDate(clock.getCurrentTimeMillis())) {
        // The row carries refundableAmount, not tender.amount, so partly refunded tenders show
        // only what remains.
        view.addTender(tender.id, tender.getBrandedTenderGlyphGlyph(),
            tender.getDescription(res), refundableAmount);
      }
    }
  }

  /**
   * Navigation is left to the runner, and this card is not closed here.
   */
  void tenderSelected(String tenderId) {
    runner.showStartRefundScreen(tenderId);
  }
}
