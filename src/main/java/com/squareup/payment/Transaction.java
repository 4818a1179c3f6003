package com.squareup.payment;

import android.os.Bundle;

import com.squareup.checkout.CartItem;
import com.squareup.calc.constants.CalculationPhase;
import com.squareup.checkout.Discount;
import com.squareup.checkout.Surcharge;
import com.squareup.checkout.Tax;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyMath;
import com.squareup.pauses.PausesAndResumes;
import com.squareup.payment.crm.HoldsCustomer;
import com.squareup.payment.tender.BaseTender;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.CancelBillRequest;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.TipSettings;
import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import shadow.com.squareup.Card;
import shadow.com.squareup.mortar.BundlerAdapter;
import shadow.mortar.bundler.Bundler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;
import kotlin.Unit;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The sale in progress. Only what the tender settings and the API transaction read is here:
 * a sale taken to pay an invoice carries that invoice's id, a sale being paid carries its payment,
 * and nothing in the built tree starts one. The API request (setConfig) sets up its order: one
 * custom amount item of the amount the request asks for; what the buyer owes is that order's total.
 */
@SingleIn(LoggedInScope.class)
public class Transaction implements HoldsCustomer {
  /** Whether the buyer flow shows the receipt screen after a payment. */
  public enum ReceiptScreenStrategy {
    SHOW_RECEIPT_SCREEN, SKIP_RECEIPT_SCREEN, READ_FROM_PAYMENT
  }

  private String invoiceId;
  private Payment payment;
  /** The card typed in for this sale, if any. */
  private Card card;
  private ReceiptScreenStrategy receiptScreenStrategy = ReceiptScreenStrategy.SHOW_RECEIPT_SCREEN;
  /** The tip settings the API request gave (only the Reader SDK gives them); null for none. */
  private TipSettings requestTipSettings;
  /** The sale's cart, as the API request set it up; null until one does. */
  private Order order;
  /** The customer of the sale, with what the bill records of them; null while none is set. */
  private Contact customerContact;
  private Cart.FeatureDetails.BuyerInfo customerSummary;
  private List<Cart.FeatureDetails.InstrumentDetails> customerInstrumentDetails;
  private final PublishSubject<Unit> customerChanged = PublishSubject.create();
  /** The name the seller gave the sale's ticket; null while none is given. */
  private String orderTicketName;
  /** False once the sale's cart may no longer be named (its ticket name is being taken). */
  private boolean canRenameCart = true;
  private boolean ignoreTransactionLimits;
  /** How many tenders the seller split the bill into; 0 while it is not split. */
  private long numSplitsTotal;

  private final AccountStatusSettings settings;
  private final SingleTenderBillPayment.Factory billPaymentFactory;

  @Inject public Transaction(AccountStatusSettings settings,
      SingleTenderBillPayment.Factory billPaymentFactory) {
    this.settings = settings;
    this.billPaymentFactory = billPaymentFactory;
  }

  /** A sale without the account's settings behind it: it has no tip settings or bill payments. */
  public Transaction() {
    this(null, null);
  }

  /** How this sale takes tips: as the API request says, else as the account's tip settings say. */
  public TipSettings getTipSettings() {
    if (requestTipSettings != null) return requestTipSettings;
    return Preconditions.nonNull(settings, "settings").getTipSettings();
  }

  public boolean isTakingPaymentFromInvoice() {
    return invoiceId != null;
  }

  /** The id of the invoice this sale pays; throws when the sale pays none. */
  public String requireInvoiceId() {
    return Preconditions.nonNull(invoiceId, "invoiceId");
  }

  public boolean hasPayment() {
    return payment != null;
  }

  public boolean hasBillPayment() {
    return payment instanceof BillPayment;
  }

  /** True when the payment in progress is a bill payment that takes more than one tender. */
  public boolean hasSplitTenderBillPayment() {
    return hasBillPayment() && !((BillPayment) payment).isSingleTender();
  }

  /** The payment in progress as a bill payment: null when there is none. */
  public BillPayment asBillPayment() {
    return (BillPayment) payment;
  }

  /** The tip set on the sale's bill payment; null while there is none or no tip is set. */
  public Money getTip() {
    if (!hasBillPayment() || !requireBillPayment().isSingleTender()) return null;
    return ((SingleTenderBillPayment) payment).getTip();
  }

  /** True when a tip other than zero is set on the sale's bill payment. */
  public boolean hasNonZeroTip() {
    Money tip = getTip();
    return tip != null && tip.amount != null && tip.amount != 0L;
  }

  /** True when the sale was opened from, or saved as, an open ticket. */
  public boolean hasTicket() {
    return order != null && order.getTicketId() != null;
  }

  /** The payment in progress; throws when there is none or it is not a bill payment. */
  public BillPayment requireBillPayment() {
    return (BillPayment) Preconditions.nonNull(payment, "payment");
  }

  /**
   * Sets the sale up as the API request asks: an order of one custom amount item of the request's
   * amount, in the account's currency (with no catalog taxes, rules or discounts), and its receipt
   * screen.
   */
  public void setConfig(TransactionConfig config) {
    // The order is the user's: a ticket merge makes its order for the same user.
    AccountStatusSettings account = Preconditions.nonNull(settings, "settings");
    Order order = Order.Builder.forPayment(account.getUserSettings().getToken(),
        account.getUserSettings().getCurrency(), com.squareup.calc.constants.RoundingType.HALF_UP)
        .build();
    order.pushItem(CustomAmountItemsKt.buildCustomAmountItem(
        MoneyBuilder.of(config.getAmount(), order.getCurrencyCode()),
        Collections.<String, Tax>emptyMap(), Collections.<OrderTaxRule>emptyList(),
        Collections.<String, Discount>emptyMap(), null));
    this.order = order;
    receiptScreenStrategy = config.getReceiptScreenStrategy();
    requestTipSettings = config.getTipSettings();
  }

  /** The sale's order; null while no sale is set up. */
  public Order getOrder() {
    return order;
  }

  /** The sale's items; none while no sale is set up. */
  public List<CartItem> getItems() {
    return order == null ? Collections.<CartItem>emptyList() : order.getItems();
  }

  /** True when an item of the sale sells or loads a gift card. */
  public boolean hasGiftCardItem() {
    for (CartItem item : getItems()) {
      if (item.isGiftCard()) return true;
    }
    return false;
  }

  /** The name of the open ticket the sale was saved as: null, as sales here are not saved. */
  public String getOpenTicketName() {
    return null;
  }

  /** The note of the open ticket the sale's order was saved with; null when it has none. */
  public String getOpenTicketNote() {
    return order == null ? null : order.getOpenTicketNote();
  }

  /** How many items the sale holds. */
  public int getCartItemCount() {
    return getItems().size();
  }

  /** True when the sale's order has a dining option. */
  public boolean hasDiningOption() {
    return order != null && order.getDiningOption() != null;
  }

  /** True when the sale's order gives items back. */
  public boolean hasReturn() {
    return order != null && order.hasReturn();
  }

  /** True when a discount other than a comp applies to an item not voided. */
  public boolean shouldShowDiscountRow() {
    return hasAppliedDiscount(false);
  }

  /** True when a comp applies to an item not voided. */
  public boolean shouldShowCompRow() {
    return hasAppliedDiscount(true);
  }

  private boolean hasAppliedDiscount(boolean comp) {
    if (order == null) return false;
    for (Discount discount : order.getAllAppliedDiscountsInDisplayOrder().values()) {
      if (discount.isComp() == comp) return true;
    }
    return false;
  }

  /** True when exactly one discount (or comp) applies to the items not voided. */
  public boolean hasExactlyOneDiscount() {
    return order != null && order.getAllAppliedDiscountsInDisplayOrder().size() == 1;
  }

  /** True when an additive tax applies to an item not voided or to a surcharge. */
  public boolean shouldShowTaxRow() {
    return order != null && !order.getAdditiveTaxOrderAdjustments().isEmpty();
  }

  /** True when any enabled tax, additive or inclusive, applies to an item not voided. */
  public boolean hasInterestingTaxState() {
    if (order == null) return false;
    for (com.squareup.checkout.CartItem item : order.getNotVoidedItems()) {
      for (Tax tax : item.appliedTaxes.values()) {
        if (tax.enabled) return true;
      }
    }
    return shouldShowTaxRow();
  }

  /** The sale's additional taxes and the inclusive taxes in its prices. */
  public Money getAllTaxes() {
    return order.getAllTaxes();
  }

  /** The order's auto gratuity (the first, when several), or null. */
  public Surcharge.AutoGratuity getAutoGratuity() {
    return order == null ? null : Surcharge.getAutoGratuity(order.getSurcharges());
  }

  /** What the auto gratuity adds before its taxes; zero without one. */
  public Money getAutoGratuityAmountDue() {
    Surcharge.AutoGratuity autoGratuity = getAutoGratuity();
    return autoGratuity == null
        ? MoneyBuilder.of(0L, order.getCurrencyCode())
        : order.getSurchargeBaseAmount(autoGratuity);
  }

  /** True when the auto gratuity is figured on the items, before taxes. */
  public boolean shouldShowPreTaxAutoGratuityRow() {
    return autoGratuityInPhase(CalculationPhase.SURCHARGE_PHASE);
  }

  /** True when the auto gratuity is figured on the total, taxes included. */
  public boolean shouldShowPostTaxAutoGratuityRow() {
    return autoGratuityInPhase(CalculationPhase.SURCHARGE_TOTAL_PHASE);
  }

  private boolean autoGratuityInPhase(CalculationPhase phase) {
    Surcharge.AutoGratuity autoGratuity = getAutoGratuity();
    return autoGratuity != null && autoGratuity.phase() == phase;
  }

  /** The sale's total: its order's total; null while no sale is set up. */
  public Money getGrandTotal() {
    if (order == null) return null;
    return order.getAmountDue();
  }

  public boolean hasOrderTicketName() {
    return !Strings.isBlank(orderTicketName);
  }

  /** The name the seller gave the sale's ticket; null while none is given. */
  public String getOrderTicketName() {
    return orderTicketName;
  }

  public void setOrderTicketName(String orderTicketName) {
    this.orderTicketName = orderTicketName;
  }

  /** The customer's cards on file, as set with the customer; null while no customer is set. */
  @Override public List<Cart.FeatureDetails.InstrumentDetails> getCustomerInstrumentDetails() {
    return customerInstrumentDetails;
  }

  /** The customer's cards on file that are gift cards. */
  public List<Cart.FeatureDetails.InstrumentDetails> getCustomerGiftCardInstrumentDetails() {
    return customerInstrumentDetailsWhereGiftCardIs(true);
  }

  /** The customer's cards on file that are not gift cards. */
  public List<Cart.FeatureDetails.InstrumentDetails> getCustomerNonGiftCardInstrumentDetails() {
    return customerInstrumentDetailsWhereGiftCardIs(false);
  }

  private List<Cart.FeatureDetails.InstrumentDetails> customerInstrumentDetailsWhereGiftCardIs(
      boolean giftCard) {
    List<Cart.FeatureDetails.InstrumentDetails> instruments = new ArrayList<>();
    if (customerInstrumentDetails == null) return instruments;
    for (Cart.FeatureDetails.InstrumentDetails instrument : customerInstrumentDetails) {
      boolean isGiftCard = instrument.display_details != null
          && instrument.display_details.brand == CardTender.Card.Brand.SQUARE_GIFT_CARD_V2;
      if (isGiftCard == giftCard) instruments.add(instrument);
    }
    return instruments;
  }

  /** The customer's display name, or "" while no customer (or no name) is set. */
  public String getCustomerDisplayNameOrBlank() {
    String name = null;
    if (customerContact != null) {
      name = customerContact.display_name;
    } else if (customerSummary != null && customerSummary.display_details != null) {
      name = customerSummary.display_details.display_name;
    }
    return name == null ? "" : name;
  }

  /** The customer's card on file of {@code instrumentToken}; null when the customer has none. */
  public Cart.FeatureDetails.InstrumentDetails getInstrumentDetails(String instrumentToken) {
    if (customerInstrumentDetails == null) return null;
    for (Cart.FeatureDetails.InstrumentDetails instrument : customerInstrumentDetails) {
      if (instrument.instrument_token != null && instrument.instrument_token.equals(instrumentToken)) {
        return instrument;
      }
    }
    return null;
  }

  /** The token of the employee taking the sale, as its order carries it; null when none is. */
  public String getCurrentEmployeeToken() {
    return order == null ? null : order.getEmployeeToken();
  }

  /**
   * Whether what the next tender covers may be paid by card: not above the account's card
   * maximum (a maximum of 0 sets none), nor below its minimum.
   */
  public CardOptionEnabled cardOption() {
    Money due = getTenderAmountDue();
    long cents = due == null || due.amount == null ? 0L : due.amount;
    long maximum = getTransactionMaximum();
    if (maximum != 0L && cents > maximum) return CardOptionEnabled.ShouldBeDisabled.AboveMax.INSTANCE;
    if (cents < getTransactionMinimum()) return CardOptionEnabled.ShouldBeDisabled.BelowMin.INSTANCE;
    return CardOptionEnabled.ShouldBeEnabled.INSTANCE;
  }

  /** True when what the next tender is to cover is below the account's card minimum. */
  public boolean paymentIsBelowMinimum() {
    return cardOption() instanceof CardOptionEnabled.ShouldBeDisabled.BelowMin;
  }

  /** True when the card option is to be enabled: see {@link #cardOption}. */
  public boolean cardOptionShouldBeEnabled() {
    return cardOption() instanceof CardOptionEnabled.ShouldBeEnabled;
  }

  /** How many tenders the seller split the bill into; 0 while it is not split. */
  public long getNumSplitsTotal() {
    return numSplitsTotal;
  }

  public void setNumSplitsTotal(long numSplitsTotal) {
    this.numSplitsTotal = numSplitsTotal;
  }

  /**
   * Starts a bill payment that takes more than one tender for the sale's total (split tender); it
   * becomes the sale's payment.
   */
  public BillPayment startSplitTenderBillPayment() {
    BillPayment billPayment = Preconditions.nonNull(billPaymentFactory, "billPaymentFactory")
        .createSplitTender(Preconditions.nonNull(order, "order"));
    if (hasCustomer()) billPayment.setCustomer(customerContact, customerSummary, customerInstrumentDetails);
    payment = billPayment;
    return billPayment;
  }

  /** Starts a bill payment of one tender for the sale's total; it becomes the sale's payment. */
  public BillPayment startSingleTenderBillPayment() {
    BillPayment billPayment = Preconditions.nonNull(billPaymentFactory, "billPaymentFactory")
        .create(Preconditions.nonNull(order, "order"));
    if (hasCustomer()) billPayment.setCustomer(customerContact, customerSummary, customerInstrumentDetails);
    payment = billPayment;
    return billPayment;
  }

  /** What the buyer owes for the sale: its order's total; null while no sale is set up. */
  public Money getAmountDue() {
    if (order == null) return null;
    return order.getAmountDue();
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

  /**
   * The receipt of the last payment's tender, made when that tender ends; kept after the sale is
   * reset, until the next one is made. Null while there is none.
   */
  private PaymentReceipt receiptForLastPayment;

  /** True while the receipt of the last payment is kept. */
  public boolean hasReceiptForLastPayment() {
    return receiptForLastPayment != null;
  }

  /** The receipt of the last payment; throws when there is none. */
  public PaymentReceipt requireReceiptForLastPayment() {
    return Preconditions.nonNull(receiptForLastPayment, "receiptForLastPayment");
  }

  /**
   * Ends the tender in flight on the bill payment (it counts among the bill's captured tenders)
   * and makes its receipt, the receipt of the last payment, with the order as it stands and the
   * name the sale goes by.
   */
  public void endCurrentTenderAndCreateReceipt() {
    BillPayment billPayment = requireBillPayment();
    BaseTender tender = billPayment.endLastAddedTender();
    receiptForLastPayment = new PaymentReceipt.TenderReceipt(billPayment, tender,
        Preconditions.nonNull(order, "order").snapshot(), getDisplayNameOrDefault());
  }

  /**
   * A key for the sale's payment: the id of the payment in progress, else of the last receipt's
   * payment (so it still names the sale once that payment has ended); null with neither.
   */
  public String getUniqueKey() {
    if (payment != null) return payment.getUniqueClientId();
    if (receiptForLastPayment != null) {
      return receiptForLastPayment.getPayment().getUniqueClientId();
    }
    return null;
  }

  /**
   * True when the buyer flow skips the receipt screen: as the sale's receipt screen strategy
   * says, or, when it reads it from the payment, when the last payment's receipt is sent to the
   * buyer without asking.
   */
  public boolean shouldSkipReceipt() {
    switch (receiptScreenStrategy) {
      case SKIP_RECEIPT_SCREEN:
        return true;
      case READ_FROM_PAYMENT:
        return receiptForLastPayment != null
            && receiptForLastPayment.getPayment().shouldAutoSendReceipt();
      default:
        return false;
    }
  }

  /** The payment in progress as one the server authorizes, or null when it is none. */
  public RequiresAuthorization asAuthPayment() {
    return payment instanceof RequiresAuthorization ? (RequiresAuthorization) payment : null;
  }

  /** The payment in progress as one the server authorizes; throws when it is none. */
  public RequiresAuthorization requireAuthPayment() {
    return (RequiresAuthorization) requirePayment();
  }

  /** The payment in progress as an invoice payment, or null when it is none. */
  /** Whether the payment in progress pays an invoice. */
  public boolean hasInvoicePayment() {
    return payment instanceof InvoicePayment;
  }

  public InvoicePayment asInvoicePayment() {
    return payment instanceof InvoicePayment ? (InvoicePayment) payment : null;
  }

  /** Throws when a card is still held for the sale. */
  public void assertNoCard() {
    if (card != null) throw new IllegalStateException("Transaction still has a card");
  }

  /** Throws when the sale still has a payment. */
  public void assertNoPayment() {
    if (payment != null) throw new IllegalStateException("Transaction still has a payment");
  }

  /** Throws when the sale's order still carries taxes or surcharges. */
  public void checkFees() {
    if (order != null && (!order.getAvailableTaxes().isEmpty() || !order.getSurcharges().isEmpty())) {
      throw new IllegalStateException("Transaction still has fees");
    }
  }

  /** Throws when the sale's order still carries discounts or coupons. */
  public void checkDiscounts() {
    if (order != null && !order.getAddedCouponsAndCartScopeDiscounts().isEmpty()) {
      throw new IllegalStateException("Transaction still has discounts");
    }
  }

  /** True while the seller or buyer may still give the sale's cart a name. */
  public boolean canStillNameCart() {
    return canRenameCart;
  }

  public void setCanRenameCart(boolean canRenameCart) {
    this.canRenameCart = canRenameCart;
  }

  /** The name the sale goes by: the ticket name given it, else its order's (open ticket) name. */
  public String getDisplayName() {
    if (hasOrderTicketName()) return orderTicketName;
    return order == null ? null : order.getDisplayName();
  }

  /** The name a sale without one goes by: its customer's name, or "" without one. */
  public String getDefaultOrderName() {
    return getCustomerDisplayNameOrBlank();
  }

  /** The name the sale goes by, else the default one. */
  public String getDisplayNameOrDefault() {
    String name = getDisplayName();
    return Strings.isBlank(name) ? getDefaultOrderName() : name;
  }

  /**
   * Drops the payment in progress, which was not captured; the reason says who cancelled it.
   * The sale's order stays, for the next payment.
   */
  public void dropPayment(CancelBillRequest.CancelBillType reason) {
    payment = null;
  }

  /** Takes the tip off the sale's bill payment (and its tender). */
  public void clearTip() {
    if (hasBillPayment()) requireBillPayment().setTip(null, null);
  }

  /** The payment in progress, or null. */
  public Payment getPayment() {
    return payment;
  }

  /** The payment in progress; throws when there is none. */
  public Payment requirePayment() {
    return Preconditions.nonNull(payment, "payment");
  }

  /**
   * What takes the buyer's tip: the tender last added to the bill payment in progress. Throws when
   * there is none, or when that tender takes no tip.
   */
  public AcceptsTips requireTippingPayment() {
    return (AcceptsTips) requireBillPayment().requireLastAddedTender();
  }

  /**
   * What takes the buyer's signature: the tender last added to the bill payment in progress.
   * Throws when there is none, or when that tender takes no signature (it is no card tender).
   */
  public AcceptsSignature requireSignedPayment() {
    return (AcceptsSignature) requireBillPayment().requireLastAddedTender();
  }

  /** True when the sale's order carries an auto gratuity (a service charge added for the tip). */
  public boolean hasAutoGratuity() {
    if (order == null) return false;
    for (Surcharge surcharge : order.getSurcharges()) {
      if (surcharge instanceof Surcharge.AutoGratuity) return true;
    }
    return false;
  }

  /** True when the sale is still set up (it has an amount due) but its payment is gone. */
  public boolean hasLostPayment() {
    return payment == null && getAmountDue() != null;
  }

  /** True when a split-tender bill payment has captured at least one tender. */
  public boolean hasSplitTenderBillPaymentWithAtLeastOneTender() {
    return hasSplitTenderBillPayment() && !requireBillPayment().getCapturedTenders().isEmpty();
  }

  /** The smallest card payment the account takes, in cents. */
  public long getTransactionMinimum() {
    return Preconditions.nonNull(settings, "settings").getPaymentSettings().getTransactionMinimum();
  }

  /** The largest card payment the account takes, in cents. */
  public long getTransactionMaximum() {
    return Preconditions.nonNull(settings, "settings").getPaymentSettings().getTransactionMaximum();
  }

  /** Sets the customer of the sale; nulls clear it. */
  @Override public void setCustomer(Contact contact, Cart.FeatureDetails.BuyerInfo buyerInfo,
      List<Cart.FeatureDetails.InstrumentDetails> instrumentDetails) {
    customerContact = contact;
    customerSummary = buyerInfo;
    customerInstrumentDetails = instrumentDetails;
    if (payment != null) payment.setCustomer(contact, buyerInfo, instrumentDetails);
    customerChanged.onNext(Unit.INSTANCE);
  }

  /** True while the sale has a customer (a contact or a buyer summary). */
  @Override public boolean hasCustomer() {
    return customerContact != null || customerSummary != null;
  }

  @Override public Contact getCustomerContact() {
    return customerContact;
  }

  /** The customer's token: the contact's, else the buyer summary's customer id; null with none. */
  @Override public String getCustomerId() {
    if (customerContact != null) return customerContact.contact_token;
    return customerSummary == null ? null : customerSummary.customer_id;
  }

  @Override public Cart.FeatureDetails.BuyerInfo getCustomerSummary() {
    return customerSummary;
  }

  @Override public Observable<Unit> onCustomerChanged() {
    return customerChanged;
  }

  public void resetReceiptScreenStrategy() {
    receiptScreenStrategy = ReceiptScreenStrategy.SHOW_RECEIPT_SCREEN;
  }

  /**
   * True when the amount due is within the account's card payment limits (a maximum of 0 sets
   * none), or the sale ignores them; false while no sale is set up.
   */
  public boolean paymentIsWithinRange() {
    if (ignoreTransactionLimits) return getAmountDue() != null;
    return Preconditions.nonNull(settings, "settings").getPaymentSettings()
        .isWithinTransactionLimits(getAmountDue());
  }

  /** Whether this sale's card payment skips the account's transaction limits. */
  public void setIgnoreTransactionLimits(boolean ignoreTransactionLimits) {
    this.ignoreTransactionLimits = ignoreTransactionLimits;
  }

  /** The card to charge, keyed in by the seller; null drops it. */
  public void setCard(Card card) {
    this.card = card;
  }

  /** Whether a card was keyed in or swiped for this sale. */
  public boolean hasCard() {
    return card != null;
  }

  /** The card keyed in or swiped for this sale, or null. */
  public Card getCard() {
    return card;
  }

  /** True while the sale has nothing to charge: no order, or an amount due of zero. */
  public boolean isEmpty() {
    Money due = getAmountDue();
    return due == null || !MoneyMath.isPositive(due);
  }

  /**
   * Drops what the buyer is paying with: on a split-tender bill payment that has captured
   * tenders, only its last added tender (the captured ones stay on the bill); otherwise the whole
   * payment. The reason says who cancelled it; disableResetCardReaderOnDrop keeps the reader as it
   * is after the drop (nothing in the built tree resets it on a drop).
   */
  public void dropPaymentOrTender(boolean disableResetCardReaderOnDrop,
      CancelBillRequest.CancelBillType reason) {
    if (hasSplitTenderBillPaymentWithAtLeastOneTender()) {
      BillPayment billPayment = requireBillPayment();
      if (billPayment.hasLastAddedTender()) {
        billPayment.dropLastAddedTender(true);
      }
    } else {
      payment = null;
    }
  }

  /**
   * The id pair of the tender in progress: the bill payment's last added tender, as the server
   * returned it; null while no tender is on a bill payment.
   */
  public IdPair getTenderIdPair() {
    if (!hasBillPayment() || !requireBillPayment().hasLastAddedTender()) return null;
    return requireBillPayment().requireLastAddedTender().requireTender().tender_id_pair;
  }

  /**
   * Ends the sale: drops its order, payment, invoice, card and customer, so the next sale starts
   * empty.
   */
  public void reset() {
    order = null;
    setCustomer(null, null, null);
    payment = null;
    invoiceId = null;
    card = null;
    orderTicketName = null;
    canRenameCart = true;
    numSplitsTotal = 0;
    ignoreTransactionLimits = false;
  }

  /**
   * True when the payment in progress holds an authorization not yet captured: a tender of its
   * bill that was sent to the server to be authorized and is not among the captured ones.
   */
  public boolean hasUncapturedAuth() {
    if (!hasBillPayment()) return false;
    BillPayment billPayment = requireBillPayment();
    for (BaseTender tender : billPayment.getFlushedTenders()) {
      if (billPayment.shouldCallAuthOnTender(tender)
          && !billPayment.getCapturedTenders().contains(tender)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Saves the sale's invoice, ticket name and receipt screen choice with the activity and restores
   * them into a sale that has none. The order and payment are not saved: nothing in the built
   * tree turns a saved cart back into items.
   */
  public Bundler getBundler() {
    return new BundlerAdapter(Transaction.class.getName()) {
      private static final String INVOICE_ID_KEY = "INVOICE_ID";
      private static final String ORDER_TICKET_NAME_KEY = "ORDER_TICKET_NAME";
      private static final String RECEIPT_SCREEN_STRATEGY_KEY = "RECEIPT_SCREEN_STRATEGY";

      @Override public void onLoad(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        if (invoiceId == null) invoiceId = savedInstanceState.getString(INVOICE_ID_KEY);
        if (orderTicketName == null) {
          orderTicketName = savedInstanceState.getString(ORDER_TICKET_NAME_KEY);
        }
        String strategy = savedInstanceState.getString(RECEIPT_SCREEN_STRATEGY_KEY);
        if (strategy != null) receiptScreenStrategy = ReceiptScreenStrategy.valueOf(strategy);
      }

      @Override public void onSave(Bundle outState) {
        outState.putString(INVOICE_ID_KEY, invoiceId);
        outState.putString(ORDER_TICKET_NAME_KEY, orderTicketName);
        outState.putString(RECEIPT_SCREEN_STRATEGY_KEY, receiptScreenStrategy.name());
      }
    };
  }

  /**
   * What the sale does as the activity pauses and resumes: nothing, as no part of the built
   * sale (its order, the single-tender bill kept locally) runs while the activity is away.
   */
  public PausesAndResumes createPauseResumeHandler() {
    return new PausesAndResumes.Adapter() {
    };
  }
}
