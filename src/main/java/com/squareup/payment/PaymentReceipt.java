package com.squareup.payment;

import androidx.annotation.Nullable;

import com.squareup.money.MoneyMath;
import com.squareup.payment.tender.BaseCardTender;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import com.squareup.receipt.PrintedReceiptSettings;
import com.squareup.util.Res;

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

  /** The buyer chose a language on the receipt screen: the receipt is sent in it. */
  public abstract void updateBuyerLanguage(Locale locale);

  /** The ids of the tender this receipt is of. */
  public abstract IdPair getTenderIdPair();

  /** The amount the receipt's tender paid. */
  public abstract Money getTenderAmount();

  /** The name the sale's order went by (its ticket's), or "" when it had none. */
  public abstract String getOrderDisplayName();

  /** True when the whole payment is done (no tender of a split-tender bill is left to pay). */
  public boolean paymentComplete() {
    return getPayment().isComplete();
  }

  /** True when the buyer has a phone number the receipt can be texted to without asking. */
  public boolean hasDefaultSms() {
    return getDefaultSms() != null;
  }

  /**
   * True when the receipt goes out only once the whole bill is paid: the receipt of a tender of a
   * split-tender bill that still owes more.
   */
  public boolean isReceiptDeferred() {
    return !paymentComplete();
  }

  /** The text telling what is left on the card paid with; "" when it has no balance. */
  public String getRemainingBalanceText(Res res) {
    String text = getRemainingBalanceTextForHud();
    return text == null ? "" : text;
  }

  /**
   * The remaining balance as the HUD shows it, or null when the card has none. No tender of this
   * build carries a balance (the bill protos have none), so there is never one to show.
   */
  @Nullable public String getRemainingBalanceTextForHud() {
    return null;
  }

  /** The buyer wants no receipt: none is sent for this payment. */
  public void decline() {
    declined = true;
  }

  private boolean declined;

  /**
   * The receipt of a tender of a bill payment: its tender, the order as it was paid and the name
   * the sale went by, made once the tender is ended. An emailed, texted or declined receipt is
   * handed to the bill payment, which queues it for the tender's payment.
   */
  public static class TenderReceipt extends PaymentReceipt {
    private final BillPayment payment;
    private final BaseTender tender;
    private final OrderSnapshot order;
    private final String orderDisplayName;

    public TenderReceipt(BillPayment payment, BaseTender tender, OrderSnapshot order,
        @Nullable String orderDisplayName) {
      this.payment = payment;
      this.tender = tender;
      this.order = order;
      this.orderDisplayName = orderDisplayName;
    }

    @Override public OrderSnapshot getOrderSnapshot() {
      return order;
    }

    @Override public String getTicketName() {
      return order.getDisplayName();
    }

    @Override public BillPayment getPayment() {
      return payment;
    }

    /** The tender this receipt is for. */
    public BaseTender getTender() {
      return tender;
    }

    @Override public BaseTender.ReturnsChange asReturnsChange() {
      return tender instanceof BaseTender.ReturnsChange ? (BaseTender.ReturnsChange) tender : null;
    }

    @Override public Money getRemainingAmountDue() {
      Money due = payment.getRemainingAmountDue();
      return MoneyMath.isPositive(due) ? due : null;
    }

    /** None: no tender of this build carries a balance. */
    @Override public Money getRemainingBalance() {
      return null;
    }

    @Override public boolean isCard() {
      return tender instanceof BaseCardTender;
    }

    @Override public boolean hasDefaultEmail() {
      return getDefaultEmail() != null;
    }

    /** The email address of the payment's customer, when the customer has one. */
    @Override public Destination getDefaultEmail() {
      Contact contact = payment.getCustomerContact();
      if (contact == null || contact.profile == null || contact.profile.email_address == null) {
        return null;
      }
      return new Destination(contact.profile.email_address);
    }

    /** The phone number of the payment's customer, when the customer has one. */
    @Override public Destination getDefaultSms() {
      Contact contact = payment.getCustomerContact();
      if (contact == null || contact.profile == null || contact.profile.phone_number == null) {
        return null;
      }
      return new Destination(contact.profile.phone_number, contact.phone_token);
    }

    /**
     * Yes once the whole bill is paid; a tender's receipt that waits for the rest of the bill
     * prints now only when the buyer tips or signs on it.
     */
    @Override public boolean canAutoPrintReceipt() {
      return !isReceiptDeferred() || PrintedReceiptSettings.INSTANCE.tenderRequiresPrintedReceipt(
          tender);
    }

    @Override public void email(String email) {
      tender.setReceiptDestination(BaseTender.ReceiptDestinationType.EMAIL, email);
      payment.enqueueLastReceipt(tender);
    }

    @Override public void emailDefault() {
      email(getDefaultEmail().getValue());
    }

    /** The buyer wants no receipt: the server is told so for the tender's payment. */
    @Override public void decline() {
      super.decline();
      tender.setReceiptDestination(BaseTender.ReceiptDestinationType.DECLINE, null);
      payment.enqueueLastReceipt(tender);
    }

    @Override public void sms(String phoneNumber) {
      tender.setReceiptDestination(BaseTender.ReceiptDestinationType.SMS, phoneNumber);
      payment.enqueueLastReceipt(tender);
    }

    @Override public void smsDefault() {
      sms(getDefaultSms().getValue());
    }

    @Override public void updateBuyerLanguage(Locale locale) {
      tender.setBuyerSelectedLocale(locale);
    }

    @Override public IdPair getTenderIdPair() {
      return tender.getIdPair();
    }

    @Override public Money getTenderAmount() {
      return tender.getAmount();
    }

    @Override public String getOrderDisplayName() {
      return orderDisplayName == null ? "" : orderDisplayName;
    }
  }

  /** A receipt for a sale that took no tender (nothing was owed). */
  public abstract static class NoTenderReceipt extends PaymentReceipt {
  }

  /** Where a receipt can be sent: an email address or a phone number. */
  public static final class Destination {
    private final String value;
    private final String id;

    public Destination(String value) {
      this(value, null);
    }

    /** A destination the server knows by {@code id} (a phone number's token). */
    public Destination(String value, String id) {
      this.value = value;
      this.id = id;
    }

    public String getValue() {
      return value;
    }

    /** The server's token of the destination, or null when it has none. */
    public String getId() {
      return id;
    }
  }
}
