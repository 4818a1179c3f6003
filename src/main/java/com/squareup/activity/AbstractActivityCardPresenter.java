package com.squareup.activity;

import android.view.View;

import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.TenderHistory;
import com.squareup.marin.widgets.MarinActionBar;

import io.reactivex.Observable;

import shadow.mortar.ViewPresenter;

/**
 * A card shown over a bill of the sales history (choose a tender to refund or to print a receipt
 * for, reissue a receipt). Its action bar shows the card's title with a back arrow that goes back.
 */
public abstract class AbstractActivityCardPresenter<V extends View> extends ViewPresenter<V> {
  protected final Runner runner;

  protected AbstractActivityCardPresenter(Runner runner) {
    this.runner = runner;
  }

  /** The title of the card's action bar. */
  protected abstract String getActionBarText();

  /** The card's action bar: its title with a back arrow that goes back. */
  protected MarinActionBar.Config.Builder createDefaultActionBarConfigBuilder() {
    return new MarinActionBar.Config.Builder()
        .setUpButtonTextBackArrow(getActionBarText())
        .showUpButton(runner::goBack);
  }

  /** Runs the cards over the selected bill. */
  public interface Runner {
    /** The selected bill; null while none is. */
    BillHistory getBill();

    /** The tender a receipt is reissued for; null for the whole bill. */
    TenderHistory getTender();

    /** The payment id the reissued receipt goes out for. */
    String getPaymentIdForReceipt();

    /** Emits when another bill is selected. */
    Observable<?> onBillIdChanged();

    /** Emits when the sales history (and so the selected bill) changes. */
    Observable<?> onTransactionsHistoryChanged();

    void goBack();

    void goBackBecauseBillIdChanged();

    void closeIssueReceiptScreen();

    void showSelectBuyerLanguageScreen();

    void showIssueReceiptScreen(String tenderId);

    void showStartRefundScreen(String tenderId);

    void printGiftReceiptForSelectedTender(String tenderId);
  }
}
