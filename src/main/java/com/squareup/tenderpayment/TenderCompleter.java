package com.squareup.tenderpayment;

import androidx.annotation.CheckResult;

import com.squareup.payment.CompletedPayment;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.devicesettings.TenderSettings;
import com.squareup.protos.common.Money;
import com.squareup.server.account.protos.OtherTenderType;

import io.reactivex.Observable;

import java.util.List;

import shadow.com.squareup.Card;

/**
 * Responsible for making a tender payment, showing the change hud and
 * ending a payment.
 */
public interface TenderCompleter {
  /**
   * Completes the tender in edit and attempts to authorize it.
   */
  @CheckResult
  CompleteTenderResult completeTenderAndAuthorize(boolean isSplitTender);

  /** Result of the complete tender call */
  enum CompleteTenderResult {
    DO_NOTHING,

    START_BUYER_FLOW,

    START_BUYER_FLOW_AND_AUTHORIZE,

    START_SPLIT_TENDER,

    SHOW_OFFLINE_MODE_TRANSACTION_LIMIT_REACHED_WARNING_DIALOG_SCREEN,

    SHOW_POS_APPLET,

    SHOW_THIRD_PARTY
  }

  /**
   * Completes a card payment.
   */
  @CheckResult CompleteTenderResult payCardTender(Card card, Money amount);
  /**
   * Overload with a tip. X2TenderCompleter implements the two-argument form by calling this one
   * with a null tip.
   */
  @CheckResult CompleteTenderResult payCardTender(Card card, Money amount, Money tipAmount);

  /**
   * Dispatches a request to charge the card provided.
   */
  @CheckResult CompleteTenderResult chargeCardOnFile(
      Cart.FeatureDetails.InstrumentDetails instrumentDetails);

  @CheckResult CompleteTenderResult payCashTender(Money amount);

  /** Completes a cash payment of amount, the buyer having handed over tendered. */
  @CheckResult CompleteTenderResult payCashTender(Money tendered, Money amount);

  /** Records the payment of a fully comped sale, for amount. */
  @CheckResult CompleteTenderResult payCompedTender(Money amount);

  @CheckResult CompleteTenderResult payOtherTender(String otherTenderName,
      OtherTenderType otherTenderType, Money amount, Money maybeTip);
  /**
   * X2TenderCompleter forwards this to the four-argument form with a null tip.
   */
  @CheckResult CompleteTenderResult payOtherTender(String otherTenderName,
      OtherTenderType otherTenderType, Money amount);

  /**
   * Completes a payment of the tender amount due with one of the account's other tenders (a legacy
   * other tender of the tender settings), under the name the seller was shown.
   */
  @CheckResult CompleteTenderResult payOtherTender(TenderSettings.Tender tender, String tenderName);

  /**
   * The seller cancelled a split-tender bill: its completed tenders are taken off the bill and the
   * payment is dropped.
   */
  void onMultipartTenderCancelled(List<BaseTender> completedTenders);

  enum CancelPaymentResult {
    ENDED_INVOICE_PAYMENT,
    ENDED_API_TRANSACTION,
    ENDED,
  }

  /**
   * Cancel the payment flow.
   */
  @CheckResult CancelPaymentResult cancelPaymentFlow(CancelBillRequest.CancelBillType cancelBillType);

  /** Observable for payment completed events. */
  @CheckResult Observable<CompletedPayment> onPrepareChangeHud();
}
