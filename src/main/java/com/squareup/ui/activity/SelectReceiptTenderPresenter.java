/*
 * Lists the tenders of the runner's current bill for issuing a new receipt. Picking one asks the
 * runner to show the issue-receipt screen for that tender. onLoad sets the action bar, draws once,
 * then redraws on each transaction-history change while a bill is present, and disposes of the
 * subscription on detach. Selecting a tender does not close this card from here.
 */
package com.squareup.ui.activity;

import android.os.Bundle;

import com.squareup.activity.AbstractActivityCardPresenter;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.bills.Tender;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;

import javax.inject.Inject;

@SingleIn(SelectReceiptTenderScreen.class)
class SelectReceiptTenderPresenter extends AbstractActivityCardPresenter<SelectReceiptTenderView> {

  private final Res res;

  @Inject
  SelectReceiptTenderPresenter(
      AbstractActivityCardPresenter.Runner runner,
      Res res
  ) {
    super(runner);
    this.res = res;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    SelectReceiptTenderView view = getView();

    view.setActionBarConfig(createDefaultActionBarConfigBuilder().build());

    // The redraw is guarded by a bill check, because updateView dereferences getBill() directly.
    Rx2Views.disposeOnDetach(view, () -> runner.onTransactionsHistoryChanged()
        .subscribe(unused -> {
          if (runner.getBill() != null) {
            updateView(view);
          }
        }));

    // The initial draw has no such guard, so a bill is expected when the card loads.
    updateView(view);
  }

  @Override protected String getActionBarText() {
    return res.getString(R.string.receipt_new);
  }

  /**
   * Clears before adding, so that each redraw replaces the rows rather than appending to them.
   * LOST tenders are skipped, and the rest show their full tender amount.
   */
  private void updateView(SelectReceiptTenderView view) {
    view.clearTenders();

    for (TenderHistory tender : runner.getBill().getTenders()) {
      if (tender.tenderState != Tender.State.LOST) {
        view.addTender(tender.id, tender.getBrandedTenderGlyphGlyph(),
            tender.getDescription(res), tender.amount);
      }
    }
  }

  /**
   * Only the tender id is handed over; the next screen is chosen by the runner.
   */
  void tenderSelected(String tenderId) {
    runner.showIssueReceiptScreen(tenderId);
  }
}
