/*
 * Presenter for the screen shown after a third-party card has been charged, working on the
 * other-tender builder held in TenderInEdit. The amount due is that builder's amount. Recording
 * optionally sets a tip on the bill payment, adds the builder as a tender, asks whether auth is
 * needed, clears the in-edit tender and lets the scope runner advance. Backing out only clears the
 * in-edit tender.
 */
package com.squareup.ui.tender;

import com.squareup.dagger.SingleIn;
import com.squareup.money.MoneyLocaleHelper;
import com.squareup.payment.BillPayment;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.OtherTender;
import com.squareup.protos.common.Money;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.text.Formatter;
import com.squareup.util.Res;

import javax.inject.Inject;

@SingleIn(ThirdPartyCardChargedScreen.class)
public class ThirdPartyCardChargedPresenter extends AbstractThirdPartyCardPresenter {
  private final TenderScopeRunner tenderScopeRunner;
  private final Transaction transaction;
  private final TenderInEdit tenderInEdit;

  @Inject ThirdPartyCardChargedPresenter(MoneyLocaleHelper moneyLocaleHelper,
      Formatter<Money> moneyFormatter,
      Res res,
      Transaction transaction,
      TenderInEdit tenderInEdit,
      TenderScopeRunner tenderScopeRunner) {
    super(moneyLocaleHelper, moneyFormatter, res);
    this.transaction = transaction;
    this.tenderScopeRunner = tenderScopeRunner;
    this.tenderInEdit = tenderInEdit;
  }

  @Override Money getAmountDue() {
    return tenderInEdit.requireOtherTender().getAmount();
  }

  @Override public boolean onBackPressed() {
    tenderInEdit.clearOtherTender();
    // Returning false leaves the back press unhandled here, so normal back navigation runs after
    // the tender is cleared.
    return false;
  }

  @Override void record(Money tip) {
    BillPayment payment = transaction.requireBillPayment();
    OtherTender.Builder otherTender = tenderInEdit.requireOtherTender();
    // A null tip leaves the payment's existing tip untouched.
    if (tip != null) {
      payment.setTip(tip, null);
    }
    // addTender returns the built tender, cast to OtherTender because an OtherTender builder was
    // passed in; the auth check needs that built tender.
    OtherTender builtPayment = (OtherTender) payment.addTender(otherTender);
    boolean shouldAuth = payment.shouldCallAuthOnTender(builtPayment);
    // Cleared only after the builder has been added and checked for auth.
    tenderInEdit.clearOtherTender();

    tenderScopeRunner.completeTenderAndAdvance(shouldAuth);
  }
}
