/*
 * Records a payment taken on a third-party card, an "other" tender type, against the current
 * transaction. When its scope is entered, it copies the tender type and note from the screen key
 * that created the scope. The base presenter is given the locale helper, formatter and resources.
 * record receives the entered amount, starts a single-tender bill payment, and passes the
 * remaining due, type, note and amount to the tender completer. The tender scope runner then picks
 * the next flow from the result.
 */
package com.squareup.ui.tender;

import com.squareup.dagger.SingleIn;
import com.squareup.money.MoneyLocaleHelper;
import com.squareup.payment.Transaction;
import com.squareup.protos.common.Money;
import com.squareup.server.account.protos.OtherTenderType;
import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.text.Formatter;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;

import javax.inject.Inject;

import shadow.mortar.MortarScope;

@SingleIn(PayThirdPartyCardScreen.class)
class PayThirdPartyCardPresenter extends AbstractThirdPartyCardPresenter {

  private final Transaction transaction;
  private final TenderScopeRunner tenderScopeRunner;
  private final TenderCompleter tenderCompleter;

  /**
   * These are null until onEnterScope runs, so record must not be reached before the scope is
   * entered.
   */
  private OtherTenderType type;
  private String note;

  @Inject PayThirdPartyCardPresenter(
      Transaction transaction,
      MoneyLocaleHelper moneyLocaleHelper,
      Formatter<Money> formatter,
      Res res,
      TenderScopeRunner tenderScopeRunner,
      TenderCompleter tenderCompleter) {
    super(moneyLocaleHelper, formatter, res);
    this.transaction = transaction;
    this.tenderScopeRunner = tenderScopeRunner;
    this.tenderCompleter = tenderCompleter;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);

    // The cast assumes this scope was created for a PayThirdPartyCardScreen, which is where this
    // presenter is bound and scoped.
    PayThirdPartyCardScreen screen = (PayThirdPartyCardScreen) RegisterTreeKey.get(scope);
    this.type = screen.type;
    this.note = screen.note;
  }

  @Override Money getAmountDue() {
    return transaction.getAmountDue();
  }

  @Override void record(Money tenderAmount) {
    // The remaining due is read from the bill payment that this call returns. The tender amount
    // passed alongside it can differ from it.
    final Money remainingAmountDue = transaction.startSingleTenderBillPayment().getRemainingAmountDue();

    TenderCompleter.CompleteTenderResult result =
        tenderCompleter.payOtherTender(note, type, remainingAmountDue, tenderAmount);

    tenderScopeRunner.advanceToNextFlow(result);
  }
}
