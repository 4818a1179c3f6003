package com.squareup.payment;

import androidx.annotation.Nullable;
import com.squareup.payment.crm.HoldsCustomer;
import com.squareup.protos.client.IdPair;
import com.squareup.log.fastcheckout.CheckoutInformationEvent;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;
import java.util.List;
import kotlin.Unit;
import rx.Observable;
import rx.subjects.PublishSubject;

/** A payment taken in the sale in progress. */
public abstract class Payment implements HoldsCustomer {
  private Contact customerContact;
  private Cart.FeatureDetails.BuyerInfo customerSummary;
  private List<Cart.FeatureDetails.InstrumentDetails> customerInstrumentDetails;
  private final PublishSubject<Unit> customerChanged = PublishSubject.create();
  private Coupon availableCoupon;

  /** The id this device gave the payment, which the server and the local queues know it by. */
  public abstract String getUniqueClientId();

  /** The ids of the bill the payment is on, the server's once the server has it. */
  public abstract IdPair getBillId();

  /** The amount this payment's tender covers. */
  public abstract Money getTenderAmount();

  /** What the payment comes to in all, tip included. */
  public abstract Money getTotal();

  /** The tip on the payment, or null while none is set. */
  @Nullable public abstract Money getTip();

  /** True once nothing is left to pay. */
  public abstract boolean isComplete();

  /** What the payment was paid with, as checkout logging names it; null before any tender. */
  public abstract CheckoutInformationEvent.TenderType getTenderTypeForLogging();

  /** True while a tender of the payment is under way (added, not yet ended). */
  public abstract boolean hasTenderInFlight();

  /** The order the payment pays. */
  public abstract Order getOrder();

  /**
   * Adds the coupon the buyer claimed to the payment's order as a cart discount, known by the
   * coupon's own id when {@code discountApplicationIdEnabled} (so several coupons of one
   * discount can apply); returns the order.
   */
  public abstract Order applyCoupon(Coupon coupon, boolean discountApplicationIdEnabled);

  /** Queues the task that attaches the payment's customer to it, when it has one. */
  public abstract void enqueueAttachContactTask();

  /** The coupon the buyer may claim on this payment, or null while none is offered. */
  @Nullable public Coupon getAvailableCoupon() {
    return availableCoupon;
  }

  /** Offers the buyer a coupon on this payment; null takes the offer back. */
  public void setAvailableCoupon(@Nullable Coupon coupon) {
    availableCoupon = coupon;
  }

  /** True when the server said the receipt goes to the buyer's email on file without asking. */
  public abstract boolean shouldAutoSendReceipt();

  /** True for a payment taken on this device (its receipt number comes later from the server). */
  public abstract boolean isLocalPayment();

  /**
   * The number the printed receipt shows for the payment, which the server gives it; null, as
   * no payment of this build is given one.
   */
  public String getReceiptNumber() {
    return null;
  }

  /** The customer the payment is for (the sale's, or one added after it); nulls clear it. */
  @Override public void setCustomer(Contact contact, Cart.FeatureDetails.BuyerInfo buyerInfo,
      List<Cart.FeatureDetails.InstrumentDetails> instrumentDetails) {
    customerContact = contact;
    customerSummary = buyerInfo;
    customerInstrumentDetails = instrumentDetails;
    customerChanged.onNext(Unit.INSTANCE);
  }

  @Override public boolean hasCustomer() {
    return customerContact != null || customerSummary != null;
  }

  @Override public Contact getCustomerContact() {
    return customerContact;
  }

  @Override public String getCustomerId() {
    if (customerContact != null) return customerContact.contact_token;
    return customerSummary == null ? null : customerSummary.customer_id;
  }

  @Override public Cart.FeatureDetails.BuyerInfo getCustomerSummary() {
    return customerSummary;
  }

  @Override public List<Cart.FeatureDetails.InstrumentDetails> getCustomerInstrumentDetails() {
    return customerInstrumentDetails;
  }

  @Override public Observable<Unit> onCustomerChanged() {
    return customerChanged;
  }
}
