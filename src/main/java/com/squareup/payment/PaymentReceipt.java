package com.squareup.payment;

import androidx.annotation.Nullable;

import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.common.Money;

import java.util.Locale;

/** The receipt of a payment, which the buyer may have printed, emailed or texted. */
public abstract class PaymentReceipt {
  /** The order as it stood when it was paid. */
  public abstract OrderSnapshot getOrderSnapshot();

  /** The name of the open ticket the payment closed; null for a sale without one. */
  public abstract String getTicketName();

  /** The payment this receipt is of. */
  public abstract Payment getPayment();

  /** The tender as one that gives change back (cash), or null for a tender that gives none. */
  @Nullable public abstract BaseTender.ReturnsChange asReturnsChange();

  /** What the bill still asks for after this payment (split tender), or null when nothing. */
  @Nullable public abstract Money getRemainingAmountDue();

  /** What is left on the card paid with (a gift card's balance), or null when it has none. */
  @Nullable public abstract Money getRemainingBalance();

  /** True when the payment was made with a card. */
  public abstract boolean isCard();

  /** True when the buyer has an email address the receipt can go to without asking. */
  public abstract boolean hasDefaultEmail();

  /** The buyer's email address the receipt can go to without asking, or null. */
  @Nullable public abstract Destination getDefaultEmail();

  /** The buyer's phone number the receipt can be texted to without asking, or null. */
  @Nullable public abstract Destination getDefaultSms();

  /** True when the receipt may print without the buyer asking for it. */
  public abstract boolean canAutoPrintReceipt();

  /** Sends the receipt to the given email address. */
  public abstract void email(String email);

  /** Sends the receipt to the buyer's email address on file ({@link #getDefaultEmail}). */
  public abstract void emailDefault();

  /** Texts the receipt to the given phone number. */
  public abstract void sms(String phoneNumber);

  /** Texts the receipt to the buyer's phone number on file ({@link #getDefaultSms}). */
  public abstract void smsDefault();

  /** The buyer wants no receipt. */
  public abstract void decline();

  /** The buyer chose a language on the receipt screen: the receipt is sent in it. */
  public abstract void updateBuyerLanguage(Locale locale);

  /** A receipt for a sale that took no tender (nothing was owed). */
  public abstract static class NoTenderReceipt extends PaymentReceipt {
  }

  /** Where a receipt can be sent: an email address or a phone number. */
  public static final class Destination {
    private final String value;

    public Destination(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }
}
