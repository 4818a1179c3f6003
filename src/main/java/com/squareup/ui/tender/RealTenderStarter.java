package com.squareup.ui.tender;

import com.squareup.checkoutflow.CheckoutflowConfigFactory;
import com.squareup.checkoutflow.datamodels.payment.PaymentConfig;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.money.MoneyMath;
import com.squareup.orderentry.OrderEntryAppletGateway;
import com.squareup.payment.Transaction;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.common.Money;
import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.tenderpayment.TenderPaymentConfig;
import com.squareup.ui.buyer.BuyerFlowStarter;
import com.squareup.ui.main.CheckoutWorkflowRunner;
import com.squareup.wavpool.swipe.SwipeEvents.SuccessfulSwipe;

import dagger.Lazy;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;

/**
 * Starts the checkout flow (its select-method screen first) for what the sale still owes, and
 * moves the sale on as a completed tender's result says.
 */
@SingleInMainActivity
public class RealTenderStarter implements TenderStarter {
  private final Transaction transaction;
  private final CheckoutWorkflowRunner checkoutWorkflowRunner;
  private final CheckoutflowConfigFactory checkoutflowConfigFactory;
  private final TenderCompleter tenderCompleter;
  private final BuyerFlowStarter buyerFlowStarter;
  private final OrderEntryAppletGateway orderEntryApplet;
  /** Lazy: the starter is made as the main activity's container loads, before its flow exists. */
  private final Lazy<Flow> flow;

  /** Whether the checkout workflow has screens up, as its runner last said. */
  private boolean tenderFlowShowing;

  @Inject RealTenderStarter(Transaction transaction, CheckoutWorkflowRunner checkoutWorkflowRunner,
      CheckoutflowConfigFactory checkoutflowConfigFactory, TenderCompleter tenderCompleter,
      BuyerFlowStarter buyerFlowStarter, OrderEntryAppletGateway orderEntryApplet, Lazy<Flow> flow) {
    this.transaction = transaction;
    this.checkoutWorkflowRunner = checkoutWorkflowRunner;
    this.checkoutflowConfigFactory = checkoutflowConfigFactory;
    this.tenderCompleter = tenderCompleter;
    this.buyerFlowStarter = buyerFlowStarter;
    this.orderEntryApplet = orderEntryApplet;
    this.flow = flow;
  }

  @Override public void onEnterScope(MortarScope scope) {
    MortarScopes.disposeOnExit(scope, checkoutWorkflowRunner.onUpdateScreens()
        .subscribe(screens -> tenderFlowShowing = !screens.isEmpty()));
  }

  @Override public void onExitScope() {
  }

  /**
   * Collects the tender amount due: on a split-tender bill, what its captured tenders leave of the
   * sale's amount.
   */
  @Override public void startTenderFlow() {
    Money total = transaction.getAmountDue();
    Money toCollect = transaction.getTenderAmountDue();
    IdPair billId = transaction.hasBillPayment() ? transaction.requireBillPayment().getBillId()
        : null;
    PaymentConfig paymentConfig =
        new PaymentConfig(billId, toCollect, MoneyMath.subtract(total, toCollect), total);
    checkoutWorkflowRunner.start(checkoutflowConfigFactory.createCheckoutFlowConfig(
        TenderPaymentConfig.StartAtStep.DEFAULT, paymentConfig));
  }

  /** The tender flow collects what the bill's captured tenders leave of the sale's amount. */
  @Override public void goToSplitTender() {
    startTenderFlow();
  }

  @Override public void startTenderFlowWithSwipe(SuccessfulSwipe swipe) {
    advanceToNextFlow(tenderCompleter.payCardTender(swipe.card, transaction.getTenderAmountDue()));
  }

  @Override public void ensurePipTenderFlowIsShowing() {
    if (!tenderFlowShowing) {
      startTenderFlow();
    }
  }

  @Override public boolean completeTenderAndAdvance(boolean populateTipScreenWithCapturedAuthTip) {
    return advanceToNextFlow(
        tenderCompleter.completeTenderAndAuthorize(transaction.hasSplitTenderBillPayment()));
  }

  @Override public boolean advanceToNextFlow(TenderCompleter.CompleteTenderResult result) {
    switch (result) {
      case START_BUYER_FLOW:
        buyerFlowStarter.startBuyerFlow();
        return true;
      case START_BUYER_FLOW_AND_AUTHORIZE:
        buyerFlowStarter.startBuyerFlowRecreatingSellerFlow(true);
        return true;
      case START_SPLIT_TENDER:
        startTenderFlow();
        return true;
      case SHOW_POS_APPLET:
        orderEntryApplet.activateApplet();
        return true;
      case SHOW_THIRD_PARTY:
        flow.get().set(ThirdPartyCardChargedScreen.INSTANCE);
        return true;
      case DO_NOTHING:
        return false;
      case SHOW_OFFLINE_MODE_TRANSACTION_LIMIT_REACHED_WARNING_DIALOG_SCREEN:
        // The offline limit warning dialog is not in the build: the seller stays where they are.
        return false;
      default:
        throw new IllegalStateException("Unknown complete tender result " + result);
    }
  }
}
