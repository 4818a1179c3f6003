/*
 * Lists the tenders of the runner's current bill so that one can be picked for a gift receipt.
 * onLoad sets the action bar and draws the list once. It then redraws the list whenever the runner
 * reports a transaction-history change, and disposes of that subscription when the view detaches.
 * Picking a tender asks the runner to print a gift receipt for it, then closes this card.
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

@SingleIn(SelectGiftReceiptTenderScreen.class)
class SelectGiftReceiptTenderPresenter extends AbstractActivityCardPresenter<SelectGiftReceiptTenderView> {

  /**
   * Resolves the action bar title and the description text shown for each tender.
   */
  private final Res res;

  @Inject
  SelectGiftReceiptTenderPresenter(
      AbstractActivityCardPresenter.Runner runner,
      Res res
  ) {
    super(runner);
    this.res = res;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    SelectGiftReceiptTenderView view = getView();

    view.setActionBarConfig(createDefaultActionBarConfigBuilder().build());

    // The redraw is skipped while the runner has no bill, because updateView reads getBill()
    // without its own check.
    Rx2Views.disposeOnDetach(view, () -> runner.onTransactionsHistoryChanged()
        .subscribe(unused -> {
          if (runner.getBill() != null) {
            updateView(view);
          }
        }));

    // This first draw is not guarded, so a bill is expected to be present when the card loads.
    updateView(view);
  }

  @Override protected String getActionBarText() {
    return res.getString(R.string.print_gift_receipt);
  }

  /**
   * Rebuilds the rows from scratch, so repeated history events replace rows instead of adding
   * duplicates. Tenders in the LOST state are left out, and every other tender shows its full
   * amount.
   */
  private void updateView(SelectGiftReceiptTenderView view) {
    view.clearTenders();

    for (TenderHistory tender : runner.getBill().getTenders()) {
      if (tender.tenderState != Tender.State.LOST) {
        view.addTender(tender.id, tender.getBrandedTenderGlyphGlyph(),
            tender.getDescription(res), tender.amount);
      }
    }
  }

  /**
   * Printing is requested before goBack, so the request is made while this card is still the
   * current screen.
   */
  void tenderSelected(String tenderId) {
    runner.printGiftReceiptForSelectedTender(tenderId);
    runner.goBack();
  }
}
