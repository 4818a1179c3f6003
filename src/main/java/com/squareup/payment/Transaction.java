package com.squareup.payment;

import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.PaymentSettings;
import com.squareup.settings.server.TipSettings;
import com.squareup.util.Preconditions;

import shadow.com.squareup.Card;

import javax.inject.Inject;

/**
 * The sale in progress. Only what the tender settings and the API transaction read is here so far:
 * a sale taken to pay an invoice carries that invoice's id, a sale being paid carries its payment,
 * and nothing in the built tree starts one yet. Its amount is the one the API request set
 * (setConfig); with no cart in the build, no items, taxes or discounts are added to it.
 */
public class Transaction {
  /** Whether the buyer flow shows the receipt screen after a payment. */
  public enum ReceiptScreenStrategy {
    SHOW_RECEIPT_SCREEN, SKIP_RECEIPT_SCREEN, READ_FROM_PAYMENT
  }

  private String invoiceId;
  private Payment payment;
  /** The card typed in for this sale, if any. */
  private Card card;
  private ReceiptScreenStrategy receiptScreenStrategy = ReceiptScreenStrategy.SHOW_RECEIPT_SCREEN;
  /** How the API request set up this sale; null until one does. */
  private TransactionConfig config;

  private final AccountStatusSettings settings;

  @Inject public Transaction(AccountStatusSettings settings) {
    this.settings = settings;
  }

  /** A sale without the account's settings behind it: it has no tip settings. */
  public Transaction() {
    this(null);
  }

  /** How this sale takes tips: as the account's tip settings say. */
  public TipSettings getTipSettings() {
    return Preconditions.nonNull(settings, "settings").getTipSettings();
  }

  public boolean isTakingPaymentFromInvoice() {
    return invoiceId != null;
  }

  /** The id of the invoice this sale pays; throws when the sale pays none. */
  public String requireInvoiceId() {
    return Preconditions.nonNull(invoiceId, "invoiceId");
  }

  public boolean hasBillPayment() {
    return payment instanceof BillPayment;
  }

  /** True when the payment in progress is a bill payment that takes more than one tender. */
  public boolean hasSplitTenderBillPayment() {
    return hasBillPayment() && !((BillPayment) payment).isSingleTender();
  }

  /** The payment in progress; throws when there is none or it is not a bill payment. */
  public BillPayment requireBillPayment() {
    return (BillPayment) Preconditions.nonNull(payment, "payment");
  }

  /** Sets the sale up as the API request asks: its amount and its receipt screen. */
  public void setConfig(TransactionConfig config) {
    this.config = config;
    receiptScreenStrategy = config.getReceiptScreenStrategy();
  }

  /**
   * What the buyer owes for the sale: the amount the request set, in the account's currency;
   * null while no sale is set up.
   */
  public Money getAmountDue() {
    if (config == null) return null;
    return MoneyBuilder.of(config.getAmount(),
        Preconditions.nonNull(settings, "settings").getUserSettings().getCurrency());
  }

  /**
   * What the next tender is to cover: the amount due less the tenders the bill payment has
   * already captured (split tender), or the whole amount due when none are.
   */
  public Money getTenderAmountDue() {
    Money due = getAmountDue();
    if (hasBillPayment()) {
      for (BaseTender tender : requireBillPayment().getCapturedTenders()) {
        due = MoneyMath.subtract(due, tender.getAmount());
      }
    }
    return due;
  }

  /** True when a split-tender bill payment has captured at least one tender. */
  public boolean hasSplitTenderBillPaymentWithAtLeastOneTender() {
    return hasSplitTenderBillPayment() && !requireBillPayment().getCapturedTenders().isEmpty();
  }

  public void resetReceiptScreenStrategy() {
    receiptScreenStrategy = ReceiptScreenStrategy.SHOW_RECEIPT_SCREEN;
  }

  /**
   * True when the amount due is within the account's card payment limits (a maximum of 0 sets
   * none); false while no sale is set up.
   */
  public boolean paymentIsWithinRange() {
    Money amount = getAmountDue();
    if (amount == null || amount.amount == null) return false;
    PaymentSettings paymentSettings =
        Preconditions.nonNull(settings, "settings").getPaymentSettings();
    long maximum = paymentSettings.getTransactionMaximum();
    return amount.amount >= paymentSettings.getTransactionMinimum()
        && (maximum == 0 || amount.amount <= maximum);
  }

  /** The card to charge, keyed in by the seller; null drops it. */
  public void setCard(Card card) {
    this.card = card;
  }

  /** Ends the sale: drops its amount, payment, invoice and card, so the next sale starts empty. */
  public void reset() {
    config = null;
    payment = null;
    invoiceId = null;
    card = null;
  }
}
