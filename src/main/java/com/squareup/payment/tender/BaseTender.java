package com.squareup.payment.tender;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.money.MoneyMath;
import com.squareup.protos.client.ISO8601Date;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Tender;
import com.squareup.protos.common.Money;
import com.squareup.util.Percentage;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.Times;

/** One tender of a bill payment. */
public abstract class BaseTender {
  /** A tender that gives the buyer change back from what they handed over. */
  public interface ReturnsChange {
    /** What the buyer handed over. */
    Money getTendered();

    /** What the buyer gets back: the tendered amount less the tender's amount. */
    Money getChange();
  }

  /** Where the buyer asked the tender's receipt to go: an address or number, or one on file. */
  public enum ReceiptDestinationType {
    SMS, EMAIL, SMS_ID, EMAIL_ID, DECLINE
  }

  protected final Res res;
  private ReceiptDestinationType receiptDestinationType;
  private String receiptDestination;
  private String customerId;
  private Locale buyerSelectedLocale;
  /** The id this client gives the tender: the builder's, or one made when the tender is built. */
  public final String clientId;
  private final Money amount;
  private Money tip;
  private Percentage tipPercentage;
  /** The seller's note on the tender, sent as its tender note; null for none. */
  private final String note;
  /** The tender as the server returned it once the tender was added to the bill; null before. */
  protected Tender tender;

  protected BaseTender(Builder builder) {
    this.res = builder.tenderFactory.res;
    this.clientId = builder.clientId != null ? builder.clientId : UUID.randomUUID().toString();
    this.amount = builder.amount;
    this.tip = builder.tipAmount;
    this.tipPercentage = builder.tipPercentage;
    this.note = builder.note;
    this.buyerSelectedLocale = builder.buyerSelectedLocale;
  }

  /** The tender as bill history shows it (type, method, time); throws if not yet built. */
  public Tender requireTenderForHistory() {
    return requireTender();
  }

  /** The tender as it was sent to the server; throws if not yet sent. */
  public Tender requireTender() {
    return Preconditions.nonNull(tender, "tender");
  }

  /** The server's id of the tender once the server has it, else null. */
  public String getServerId() {
    return tender == null || tender.tender_id_pair == null ? null : tender.tender_id_pair.server_id;
  }

  /**
   * Writes the tender's proto as it goes to the server, and keeps it: this client's id, the type,
   * the amounts, the method and when it was tendered.
   */
  public Tender writeTender(Date tenderedAt) {
    Tender.Type type = getTenderType();
    tender = new Tender.Builder()
        .tender_id_pair(new IdPair.Builder().client_id(clientId).build())
        .type(type)
        .amounts(new Tender.Amounts.Builder().total_money(getTotal()).tip_money(tip).build())
        .method(getMethod())
        .tendered_at(new ISO8601Date.Builder().date_string(Times.asIso8601(tenderedAt)).build())
        .tender_note(note)
        .build();
    return tender;
  }

  /** The tender as the server returned it once it was added to the bill. */
  public void setTender(Tender tender) {
    this.tender = tender;
  }

  /** The amount this tender pays, tip excluded. */
  public Money getAmount() {
    return amount;
  }

  /** The tip on this tender, or null when it has none. */
  public Money getTip() {
    return tip;
  }

  /** The percentage the tip was chosen as, or null for none or a tip that is not one. */
  public Percentage getTipPercentage() {
    return tipPercentage;
  }

  /** Sets the tip on this tender, and the percentage it was chosen as (or null). */
  public void setTip(Money tip, Percentage percentage) {
    this.tip = tip;
    this.tipPercentage = percentage;
  }

  /** Whether a tip and a signature may be collected on the printed receipt: not for this tender. */
  public boolean supportsPaperSigAndTip() {
    return false;
  }

  /**
   * What completing the tender adds to its CompleteTender (a signature or tip taken afterwards);
   * null for a tender that collects none.
   */
  public String getCompleteDetails() {
    return null;
  }

  /** The tender's extra completion details; null, as above. */
  public String getCompleteTenderDetails() {
    return null;
  }

  /** The tender's ids: the server's once it has them, else this client's id alone. */
  public IdPair getIdPair() {
    if (tender != null && tender.tender_id_pair != null) return tender.tender_id_pair;
    return new IdPair.Builder().client_id(clientId).build();
  }

  /** The tender's type, as sent, else as its method says. */
  public Tender.Type getTenderType() {
    if (tender != null && tender.type != null) return tender.type;
    Tender.Method method = getMethod();
    if (method == null) return Tender.Type.UNKNOWN;
    if (method.card_tender != null) return Tender.Type.CARD;
    if (method.cash_tender != null) return Tender.Type.CASH;
    if (method.other_tender != null) return Tender.Type.OTHER;
    return Tender.Type.UNKNOWN;
  }

  /** The amount this tender pays, tip included. */
  public Money getTotal() {
    return tip == null ? amount : MoneyMath.sum(amount, tip);
  }

  /** How the buyer paid, as the tender proto carries it. */
  public abstract Tender.Method getMethod();

  public abstract CheckoutInformationEvent.TenderType getTenderTypeForLogging();

  /** The tender's name in a few words, for the seller. */
  public abstract String getShortTenderMessage();

  /** The locale the buyer chose for this tender's screens and receipt, else {@code defaultLocale}. */
  public Locale getBuyerSelectedLocale(Locale defaultLocale) {
    return buyerSelectedLocale == null ? defaultLocale : buyerSelectedLocale;
  }

  /** The buyer chose a language for this tender's screens and receipt. */
  public void setBuyerSelectedLocale(Locale locale) {
    buyerSelectedLocale = locale;
  }

  /** The buyer chose a language for this tender once it was added: the same as the locale. */
  public void setBuyerSelectedLanguage(Locale locale) {
    setBuyerSelectedLocale(locale);
  }

  /** True for a tender taken on the device ({@link BaseLocalTender}): no network authorizes it. */
  public boolean isLocalTender() {
    return this instanceof BaseLocalTender;
  }

  /**
   * True when the tender can be taken in offline mode: one taken on the device needs no network,
   * and a swiped card is stored and forwarded; other card tenders need the server to authorize.
   */
  public boolean offlineCompatible() {
    return isLocalTender() || this instanceof MagStripeTender;
  }

  /** The receipt destination the buyer chose, or null while none is chosen. */
  public ReceiptDestinationType getReceiptDestinationType() {
    return receiptDestinationType;
  }

  /** The address, number or id on file the receipt goes to; null for none or a declined one. */
  public String getReceiptDestination() {
    return receiptDestination;
  }

  public void setReceiptDestination(ReceiptDestinationType type, String destination) {
    receiptDestinationType = type;
    receiptDestination = destination;
  }

  /** The id of the customer the tender's payment is for, or null. */
  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  /** The tender's name as the receipt prints it. */
  public String getReceiptTenderName(Res res) {
    return getShortTenderMessage();
  }

  /** Collects what a tender is made of until it is built. */
  public abstract static class Builder {
    protected final TenderFactory tenderFactory;
    /** The id this client gives the tender, or null to have one made when it is built. */
    protected final String clientId;
    protected Money amount;
    protected Money tipAmount;
    protected Percentage tipPercentage;
    /** The seller's note on the tender; null for none. */
    protected String note;
    protected Locale buyerSelectedLocale;

    protected Builder(TenderFactory tenderFactory, String clientId) {
      this.tenderFactory = tenderFactory;
      this.clientId = clientId;
    }

    public Money getAmount() {
      return amount;
    }

    public void setAmount(Money amount) {
      this.amount = amount;
    }

    /** The seller's note on the tender; null when there is none. */
    public String getNote() {
      return note;
    }

    /** The tip set on the tender so far; null while none is. */
    public Money getTip() {
      return tipAmount;
    }

    /** Sets the tip the built tender takes, and the percentage it was chosen as (or null). */
    public void setTip(Money tip, Percentage percentage) {
      this.tipAmount = tip;
      this.tipPercentage = percentage;
    }

    /** The buyer chose a language for the tender in edit; the built tender keeps it. */
    public void setBuyerSelectedLocale(Locale locale) {
      this.buyerSelectedLocale = locale;
    }

    public abstract BaseTender build();
  }
}
