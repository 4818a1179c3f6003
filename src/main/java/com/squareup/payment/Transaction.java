package com.squareup.payment;

import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.TipSettings;
import com.squareup.util.Preconditions;

import shadow.com.squareup.Card;

import javax.inject.Inject;

/**
 * The sale in progress. Only what the tender settings and the API transaction read is here so far:
 * a sale taken to pay an invoice carries that invoice's id, a sale being paid carries its payment,
 * and nothing in the built tree starts one yet.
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

  public void resetReceiptScreenStrategy() {
    receiptScreenStrategy = ReceiptScreenStrategy.SHOW_RECEIPT_SCREEN;
  }

  /** The card to charge, keyed in by the seller; null drops it. */
  public void setCard(Card card) {
    this.card = card;
  }

  /** Ends the sale: drops its payment, invoice and card, so the next sale starts empty. */
  public void reset() {
    payment = null;
    invoiceId = null;
    card = null;
  }
}
