/*
 * Presents the order name screen and listens to CardholderNameProcessor for the name on a dipped
 * card. On entering its scope, it registers the processor there and becomes its listener. A
 * received name is kept in cardholderName and shown as a clickable status; a failure or
 * termination shows a failure status that cannot be clicked. The listener callbacks check hasView,
 * since they can arrive with no view, and onLoad rebuilds the status from the stored name.
 * Committing trims the typed text, sets a non-blank name on the transaction and tells the runner.
 */
package com.squareup.ui.tender;

import android.os.Bundle;

import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.Transaction;
import com.squareup.sdk.reader.api.R;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.ui.buyer.emv.CardholderNameProcessor;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/**
 * Names the order ticket: the name typed in, or the cardholder name read from a dipped card, is
 * set on the transaction when committed, and the tender flow starts.
 */
@SingleIn(TenderOrderTicketNameScreen.class)
public class TenderOrderTicketNamePresenter extends ViewPresenter<TenderOrderTicketNameView>
    implements CardholderNameProcessor.Listener {

  private final Transaction transaction;
  private final TenderScopeRunner tenderScopeRunner;
  private final CardholderNameProcessor cardholderNameProcessor;
  private final Res res;

  /** The cardholder name read from the dipped card; null until one is read. */
  private String cardholderName;

  @Inject TenderOrderTicketNamePresenter(Transaction transaction,
      TenderScopeRunner tenderScopeRunner, CardholderNameProcessor cardholderNameProcessor,
      Res res) {
    this.transaction = transaction;
    this.tenderScopeRunner = tenderScopeRunner;
    this.cardholderNameProcessor = cardholderNameProcessor;
    this.res = res;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // Registering the processor in this scope ties its Mortar enter and exit to the presenter's
    // scope.
    scope.register(cardholderNameProcessor);
    cardholderNameProcessor.setListener(this);
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    TenderOrderTicketNameView view = getView();
    view.getActionBar().setConfig(tenderScopeRunner.buildTenderActionBarConfig());
    // The progress indicator is hidden on every load.
    view.setProgressVisible(false);
    // With no name read yet, the status asks for a card and is not clickable.
    if (cardholderName == null) {
      view.setCardholderNameStatus(res.getString(R.string.order_name_cardholder_insert_card));
      view.setCardholderClickable(false);
    } else {
      showCardholderName(view);
    }
    // The saved name, text selection and focus are applied only on a first load, not on restore.
    if (savedInstanceState == null) {
      if (transaction.hasOrderTicketName()) {
        view.setOrderTicketName(transaction.getOrderTicketName());
        // Selecting all the text lets typing replace an existing name in one step.
        view.selectAllText();
      }
      view.requestInitialFocus();
    }
  }

  @Override public void onNameReceived(String name) {
    cardholderName = name;
    // The name is stored even when there is no view, so the next onLoad can show it.
    if (hasView()) showCardholderName(getView());
  }

  @Override public void onTerminated(CrPaymentStandardMessage csMessage) {
    // A termination is handled exactly like a failure.
    onFailure();
  }

  @Override public void onFailure() {
    // With no view, nothing is recorded. cardholderName is not cleared, so the next onLoad shows
    // any earlier name, or else the insert-card prompt.
    if (!hasView()) return;
    TenderOrderTicketNameView view = getView();
    view.setProgressVisible(false);
    view.setCardholderNameStatus(res.getString(R.string.order_name_cardholder_failed));
    view.setCardholderClickable(false);
  }

  /** Takes the cardholder name read from the card as the order name. */
  void onCardholderStatusClicked() {
    // Clicks that come before any name has been read do nothing.
    if (cardholderName != null) {
      getView().setOrderTicketName(cardholderName);
    }
  }

  /** A blank name is not committed. */
  void onCommitOrderName() {
    // For example, "  Table 4 " is committed as "Table 4". Whitespace-only text is not committed,
    // and the screen stays open.
    String name = getView().getOrderTicketName().trim();
    if (Strings.isBlank(name)) {
      return;
    }
    transaction.setOrderTicketName(name);
    tenderScopeRunner.onOrderNameCommitted();
  }

  boolean onBackPressed() {
    // Back is left to the runner's first-tender-screen handling; the result says whether the press
    // was consumed.
    return tenderScopeRunner.onBackPressedOnFirstTenderScreen();
  }

  private void showCardholderName(TenderOrderTicketNameView view) {
    view.setProgressVisible(false);
    view.setCardholderNameStatus(cardholderName);
    view.setCardholderClickable(true);
  }
}
