/*
 * Each pay method builds a tender through the tender factory and passes it to completeWith.
 * completeWith stores the tender in tenderInEdit, then runs completeTenderAndAuthorize. That
 * method moves the tender onto the sale's bill payment (the existing one, or a new single-tender
 * one) and picks the next step. If the bill payment says the tender needs authorizing, the buyer
 * flow authorizes it. If a split bill still has an amount due, another tender is asked for.
 * Otherwise the payment is emitted on onPrepareChangeHud and the buyer flow starts. The cancel
 * methods drop captured tenders and the payment through the shared Transaction.
 */
package com.squareup.tenderpayment;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.api.ApiTransactionController;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.money.MoneyMath;
import com.squareup.payment.BillPayment;
import com.squareup.payment.CompletedPayment;
import com.squareup.payment.SwedishRounding;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.MagStripeTenderBuilder;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.devicesettings.TenderSettings;
import com.squareup.protos.common.Money;
import com.squareup.server.account.protos.OtherTenderType;
import com.squareup.settings.server.AccountStatusSettings;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

import shadow.com.squareup.Card;

/**
 * Puts each tender on the sale's bill payment: a single-tender bill, or the split-tender bill the
 * sale already has. A card tender goes on to the buyer flow to be authorized; any other tender
 * completes the payment (or, on a split bill with an amount still due, asks for the next tender).
 */
@SingleInMainActivity
public class DefaultTenderCompleter implements TenderCompleter {
  private final Transaction transaction;
  private final TenderInEdit tenderInEdit;
  private final com.squareup.payment.tender.TenderFactory tenderFactory;
  private final ApiTransactionController apiTransactionController;
  private final AccountStatusSettings settings;
  /**
   * A PublishRelay keeps no past values, so a subscriber sees only payments completed after it
   * subscribes.
   */
  private final PublishRelay<CompletedPayment> onPrepareChangeHud = PublishRelay.create();

  @Inject public DefaultTenderCompleter(Transaction transaction, TenderInEdit tenderInEdit,
      com.squareup.payment.tender.TenderFactory tenderFactory,
      ApiTransactionController apiTransactionController, AccountStatusSettings settings) {
    this.transaction = transaction;
    this.tenderInEdit = tenderInEdit;
    this.tenderFactory = tenderFactory;
    this.apiTransactionController = apiTransactionController;
    this.settings = settings;
  }

  @Override public CompleteTenderResult completeTenderAndAuthorize(boolean isSplitTender) {
    // With no tender in edit (for example after an earlier call took it), nothing is added and the
    // caller does nothing.
    if (!tenderInEdit.isEditingTender()) {
      return CompleteTenderResult.DO_NOTHING;
    }
    BillPayment billPayment = billPayment();
    BaseTender tender = billPayment.addTender(tenderInEdit.clearBaseTender());
    if (billPayment.shouldCallAuthOnTender(tender)) {
      return CompleteTenderResult.START_BUYER_FLOW_AND_AUTHORIZE;
    }
    // Worked example: with 10.00 due and a 4.00 tender, 6.00 is left, which is positive, so the
    // next tender is asked for. With a 10.00 tender, 0 is left, which is not positive, so the flow
    // falls through to the change HUD.
    if (isSplitTender
        && MoneyMath.isPositive(MoneyMath.subtract(transaction.getTenderAmountDue(),
        tender.getAmount()))) {
      return CompleteTenderResult.START_SPLIT_TENDER;
    }
    // The bill payment is emitted as the completed payment, so the change toast can be prepared
    // before the buyer flow starts.
    onPrepareChangeHud.accept(billPayment);
    return CompleteTenderResult.START_BUYER_FLOW;
  }

  @Override public CompleteTenderResult payCardTender(Card card, Money amount) {
    return payCardTender(card, amount, null);
  }

  @Override public CompleteTenderResult payCardTender(Card card, Money amount,
      @Nullable Money tipAmount) {
    // The bill payment is fetched first, so one exists before the tip is set on it.
    BillPayment billPayment = billPayment();
    MagStripeTenderBuilder tender = tenderFactory.createCreditCard();
    tender.setCard(card);
    tender.setAmount(amount);
    if (tipAmount != null) {
      // The tip goes on the bill payment, not the tender. A null tip leaves the bill's tip as it
      // was.
      billPayment.setTip(tipAmount, null);
    }
    return completeWith(tender);
  }

  @Override public CompleteTenderResult chargeCardOnFile(
      Cart.FeatureDetails.InstrumentDetails instrumentDetails) {
    return completeWith(tenderFactory.createInstrument()
        .setInstrumentDetails(instrumentDetails));
  }

  @Override public CompleteTenderResult payCashTender(Money amount) {
    BillPayment billPayment = billPayment();
    // The amount due is rounded as the currency's cash is; what the buyer handed over is kept.
    return completeWith(
        tenderFactory.createCash(SwedishRounding.apply(billPayment.getRemainingAmountDue()),
            amount));
  }

  @Override public CompleteTenderResult payCashTender(Money tendered, Money amount) {
    // The result is not needed, but the call makes sure a bill payment exists, starting a
    // single-tender one if there is none, before the tender completes.
    billPayment();
    return completeWith(tenderFactory.createCash(SwedishRounding.apply(amount), tendered));
  }

  /** A comped sale is recorded as cash handed over for the whole amount. */
  @Override public CompleteTenderResult payCompedTender(Money amount) {
    return payCashTender(amount);
  }

  @Override public CompleteTenderResult payOtherTender(String otherTenderName,
      OtherTenderType otherTenderType, Money amount, @Nullable Money maybeTip) {
    BillPayment billPayment = billPayment();
    if (maybeTip != null) {
      billPayment.setTip(maybeTip, null);
    }
    return completeWith(tenderFactory.createOther(otherTenderType, otherTenderName, amount));
  }

  @Override public CompleteTenderResult payOtherTender(String otherTenderName,
      OtherTenderType otherTenderType, Money amount) {
    return payOtherTender(otherTenderName, otherTenderType, amount, null);
  }

  /** The account's other tender type of this legacy other tender; throws when it has none. */
  @Override public CompleteTenderResult payOtherTender(TenderSettings.Tender tender,
      String tenderName) {
    // The first option whose tender_type equals the legacy id wins. Options with a null
    // tender_type are skipped. The tender is charged the transaction's full tender amount due.
    for (OtherTenderType type : settings.getPaymentSettings().getOtherTenderOptions()) {
      if (type.tender_type != null && type.tender_type.equals(tender.legacy_other_tender_type_id)) {
        return payOtherTender(tenderName, type, transaction.getTenderAmountDue());
      }
    }
    throw new IllegalStateException(
        "Cannot return OtherTenderType for " + tender.legacy_other_tender_type_id);
  }

  @Override public void onMultipartTenderCancelled(List<BaseTender> completedTenders) {
    // Without a bill payment there are no captured tenders to drop, and only the payment itself is
    // dropped.
    if (transaction.hasBillPayment()) {
      BillPayment billPayment = transaction.requireBillPayment();
      for (BaseTender tender : completedTenders) {
        billPayment.dropCapturedTender(tender);
      }
    }
    // The payment is always dropped as a human-initiated cancel, whatever tenders were captured.
    transaction.dropPayment(CancelBillRequest.CancelBillType.CANCEL_BILL_HUMAN_INITIATED);
  }

  /**
   * Drops the payment (or the split bill's last tender). An invoice payment and an API request
   * end with it; the API request is answered as canceled.
   */
  @Override public CancelPaymentResult cancelPaymentFlow(
      CancelBillRequest.CancelBillType cancelBillType) {
    // This is read before the drop, so the result reflects the payment as it was when the cancel
    // began.
    boolean invoicePayment = transaction.isTakingPaymentFromInvoice();
    transaction.dropPaymentOrTender(false, cancelBillType);
    if (invoicePayment) {
      return CancelPaymentResult.ENDED_INVOICE_PAYMENT;
    }
    // It is checked after the invoice case, so an invoice payment never reaches the API
    // controller.
    if (apiTransactionController.handleTenderFlowCanceled()) {
      return CancelPaymentResult.ENDED_API_TRANSACTION;
    }
    return CancelPaymentResult.ENDED;
  }

  @Override public Observable<CompletedPayment> onPrepareChangeHud() {
    return onPrepareChangeHud;
  }

  private CompleteTenderResult completeWith(BaseTender.Builder tender) {
    tenderInEdit.editTender(tender);
    // The split flag comes from the transaction's bill, not from the caller.
    return completeTenderAndAuthorize(transaction.hasSplitTenderBillPayment());
  }

  /**
   * An existing bill payment, single or split, is reused. Only when there is none is a
   * single-tender one started, which is how the first tender of a sale gets a bill.
   */
  private BillPayment billPayment() {
    return transaction.hasBillPayment() ? transaction.requireBillPayment()
        : transaction.startSingleTenderBillPayment();
  }
}
