/*
 * Drives the payment error view. On scope entry it captures the PaymentErrorScreen key and
 * installs the default card insert and remove handling for that scope. On load it fills the view
 * with the amounts, the screen's title and message, and a warning glyph. On back it asks to
 * confirm cancelling the payment.
 */
package com.squareup.ui.buyer.error;

import android.os.Bundle;

import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.main.RegisterTreeKey;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/**
 * Shows the payment error and asks to confirm cancelling the payment on back.
 */
@Deprecated
@SingleIn(PaymentErrorScreen.class)
public class PaymentErrorPresenter extends ViewPresenter<PaymentErrorView> {

  private final BuyerScopeRunner buyerScopeRunner;
  private final EmvDipScreenHandler emvDipScreenHandler;
  private final BuyerAmountTextProvider buyerAmountTextProvider;

  private PaymentErrorScreen screen;

  @Inject public PaymentErrorPresenter(
      BuyerScopeRunner buyerScopeRunner,
      EmvDipScreenHandler emvDipScreenHandler,
      BuyerAmountTextProvider buyerAmountTextProvider) {
    this.buyerScopeRunner = buyerScopeRunner;
    this.emvDipScreenHandler = emvDipScreenHandler;
    this.buyerAmountTextProvider = buyerAmountTextProvider;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    // onLoad and onBackPressed both read this field, so they depend on scope entry having run
    // first.
    screen = (PaymentErrorScreen) RegisterTreeKey.get(scope);

    emvDipScreenHandler.registerDefaultEmvCardInsertRemoveProcessor(scope);
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    PaymentErrorView view = getView();
    view.setTotal(buyerAmountTextProvider.getFormattedTotalAmount());
    view.setSubtitle(buyerAmountTextProvider.getFormattedAmountDueAutoGratuityAndTip());
    view.setSpinnerTitleText(screen.title);
    view.setSpinnerMessageText(screen.message);
    view.setGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
  }

  /**
   * Both the hardware back key and the action bar's X call this. It passes whether authorization
   * failed and always reports the press as handled.
   */
  boolean onBackPressed() {
    buyerScopeRunner.confirmCancelPayment(screen.authFailed);
    return true;
  }
}
