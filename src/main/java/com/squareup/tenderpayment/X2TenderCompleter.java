/*
 * Routes tender completion either to x2ScreenRunner or to DefaultTenderCompleter, deciding on each
 * call. When x2ScreenRunner reports isBranReady(), cash tenders and amount-based other tenders are
 * built here, from tenderInEdit or tenderFactory, and passed to the runner.
 * completeTenderAndAuthorize then locks the cart name and returns DO_NOTHING unless the
 * transaction has an invoice payment. When the runner is not ready, those calls go to the default
 * completer unchanged. The remaining methods delegate whatever the runner state, and
 * cancelPaymentFlow notifies the runner first.
 */
package com.squareup.tenderpayment;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterTapName;
import com.squareup.cashdrawer.CashDrawerTracker;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.payment.BillPayment;
import com.squareup.payment.CompletedPayment;
import com.squareup.payment.SwedishRounding;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.CashTender;
import com.squareup.payment.tender.OtherTender;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.devicesettings.TenderSettings;
import com.squareup.protos.common.Money;
import com.squareup.server.account.protos.OtherTenderType;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/**
 * Delegates to {@link DefaultTenderCompleter}, adding x2 specific tender routines
 */
@SingleInMainActivity
public class X2TenderCompleter implements TenderCompleter {

  /**
   * Shared payment state: it is checked for split-tender and invoice payments and used to start a
   * single-tender bill payment.
   */
  private final Transaction transaction;
  private final MaybeX2SellerScreenRunner x2ScreenRunner;
  /**
   * Receives every call not handled here, including the runner-routed methods whenever
   * isBranReady() is false.
   */
  private final DefaultTenderCompleter defaultTenderCompleter;
  private final CashDrawerTracker cashDrawerTracker;
  private final Analytics analytics;
  /**
   * Supplies the cash tender builder used on split-tender bills. payCashTender clears it before
   * setting the tendered amount.
   */
  private final TenderInEdit tenderInEdit;
  private final TenderFactory tenderFactory;

  @Inject
  public X2TenderCompleter(
      Transaction transaction,
      MaybeX2SellerScreenRunner x2ScreenRunner,
      DefaultTenderCompleter defaultTenderCompleter,
      CashDrawerTracker cashDrawerTracker,
      Analytics analytics,
      TenderInEdit tenderInEdit,
      TenderFactory tenderFactory) {
    this.transaction = transaction;
    this.x2ScreenRunner = x2ScreenRunner;
    this.defaultTenderCompleter = defaultTenderCompleter;
    this.cashDrawerTracker = cashDrawerTracker;
    this.analytics = analytics;
    this.tenderInEdit = tenderInEdit;
    this.tenderFactory = tenderFactory;
  }

  @Override public Observable<CompletedPayment> onPrepareChangeHud() {
    return defaultTenderCompleter.onPrepareChangeHud();
  }

  @Override public CancelPaymentResult cancelPaymentFlow(
      CancelBillRequest.CancelBillType cancelBillType) {
    // The runner is told of the cancellation before the default completer cancels; the default
    // completer's result is what gets returned.
    x2ScreenRunner.tenderFlowCanceled();
    return defaultTenderCompleter.cancelPaymentFlow(cancelBillType);
  }

  @Override public CompleteTenderResult completeTenderAndAuthorize(boolean isSplitTender) {
    // Runs on both branches, so the cart name is locked whether or not the default completer is
    // reached.
    transaction.setCanRenameCart(false);
    if (x2ScreenRunner.isBranReady() && !transaction.hasInvoicePayment()) {
      // With the X2 ready the tender is handled there, so there is nothing to do here.
      // Invoice payments still go through the default flow.
      return CompleteTenderResult.DO_NOTHING;
    } else {
      return defaultTenderCompleter.completeTenderAndAuthorize(isSplitTender);
    }
  }

  @Override public CompleteTenderResult chargeCardOnFile(
      Cart.FeatureDetails.InstrumentDetails instrumentDetails) {
    return defaultTenderCompleter.chargeCardOnFile(instrumentDetails);
  }

  @Override public CompleteTenderResult payCashTender(Money amount) {
    // Without a ready runner the default completer takes the whole call, and none of the drawer,
    // analytics or tender steps below run here.
    if (!x2ScreenRunner.isBranReady()) {
      return defaultTenderCompleter.payCashTender(amount);
    }

    // Drawers open and the tap is logged before the tender is built, on both split and single
    // bills.
    cashDrawerTracker.openAllCashDrawers();
    analytics.logTap(RegisterTapName.PAYMENT_FLOW_CASH_TENDER_SELECTED);

    if (transaction.hasSplitTenderBillPayment()) {
      // On a split bill the tender in edit is cleared first, so values from an earlier cash
      // attempt don't carry over, and amount is set as the tendered money.
      CashTender.Builder tenderBuilder = tenderInEdit.clearCashTender().setTendered(amount);
      x2ScreenRunner.tenderCash(tenderBuilder);
    } else {
      // On a single bill the bill payment is started here. Its remaining amount due, passed
      // through SwedishRounding.apply, goes to createCash together with amount.
      BillPayment billPayment = transaction.startSingleTenderBillPayment();
      CashTender.Builder tenderBuilder =
          tenderFactory.createCash(SwedishRounding.apply(billPayment.getRemainingAmountDue()),
              amount);
      x2ScreenRunner.tenderCash(tenderBuilder);
    }

    // Passes false on both bill kinds. With the runner ready, this locks the cart name and returns
    // DO_NOTHING unless the transaction has an invoice payment.
    return completeTenderAndAuthorize(false);
  }

  @Override
  public CompleteTenderResult payOtherTender(
      String otherTenderName, OtherTenderType otherTenderType, Money amount) {
    // No tip; the four-argument overload applies a tip only on a single-tender bill.
    return payOtherTender(otherTenderName, otherTenderType, amount, null);
  }

  @Override public TenderCompleter.CompleteTenderResult payOtherTender(
      String otherTenderName, OtherTenderType otherTenderType, Money amount,
      @Nullable Money maybeTip) {
    // Without a ready runner the default completer handles the tender, tip and any drawer opening.
    if (!x2ScreenRunner.isBranReady()) {
      return defaultTenderCompleter.payOtherTender(otherTenderName, otherTenderType, amount,
          maybeTip);
    }

    analytics.logTap(RegisterTapName.PAYMENT_FLOW_OTHER_TENDER_SELECTED);

    // Open cash drawer if the tender type requires it.
    if (otherTenderType.tender_opens_cash_drawer) {
      cashDrawerTracker.openAllCashDrawers();
    }

    // On a split bill maybeTip is not used; only the type, name and amount go into the other
    // tender.
    if (transaction.hasSplitTenderBillPayment()) {
      OtherTender.Builder tenderBuilder = tenderFactory.createOther(otherTenderType,
          otherTenderName, amount);

      x2ScreenRunner.tenderOther(tenderBuilder);
    } else {
      OtherTender.Builder tenderBuilder = tenderFactory.createOther(otherTenderType,
          otherTenderName, amount);
      // maybeTip may be null, as it is when the three-argument overload calls this one.
      tenderBuilder.setTip(maybeTip, null);
      x2ScreenRunner.tenderOther(tenderBuilder);
    }

    return completeTenderAndAuthorize(false);
  }

  /**
   * Delegates even when the runner is ready; only the one-amount cash overload is routed to the
   * runner.
   */
  @Override public CompleteTenderResult payCashTender(Money tendered, Money amount) {
    return defaultTenderCompleter.payCashTender(tendered, amount);
  }

  @Override public CompleteTenderResult payCompedTender(Money amount) {
    return defaultTenderCompleter.payCompedTender(amount);
  }

  @Override public CompleteTenderResult payOtherTender(TenderSettings.Tender tender,
      String tenderName) {
    return defaultTenderCompleter.payOtherTender(tender, tenderName);
  }

  @Override public void onMultipartTenderCancelled(List<BaseTender> completedTenders) {
    defaultTenderCompleter.onMultipartTenderCancelled(completedTenders);
  }

  @Override public CompleteTenderResult payCardTender(Card card, Money amount) {
    // Null tip. Card tenders are always completed by the default completer, whatever the runner
    // state.
    return payCardTender(card, amount, null);
  }

  @Override
  public CompleteTenderResult payCardTender(Card card, Money amount,
      Money tipAmount) {
    return defaultTenderCompleter.payCardTender(card, amount, tipAmount);
  }
}
