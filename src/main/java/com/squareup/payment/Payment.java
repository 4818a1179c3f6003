package com.squareup.payment;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;

import java.util.List;

import kotlin.Unit;

/** A payment taken in the sale in progress. */
public abstract class Payment {
  /** The customer the payment is taken for, with their stored cards; null while none is set. */
  private Contact customerContact;
  private List<Cart.FeatureDetails.InstrumentDetails> customerInstrumentDetails;
  private final PublishRelay<Unit> onCustomerChanged = PublishRelay.create();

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

  /** True when the server said the receipt goes to the buyer's email on file without asking. */
  public abstract boolean shouldAutoSendReceipt();

  /**
   * The number the printed receipt shows for the payment, which the server gives it; null, as
   * no payment of this build is given one.
   */
  public String getReceiptNumber() {
    return null;
  }

  /** Sets the customer the payment is taken for (nulls clear it), and tells who listens. */
  public void setCustomer(@Nullable Contact contact,
      @Nullable List<Cart.FeatureDetails.InstrumentDetails> instrumentDetails) {
    customerContact = contact;
    customerInstrumentDetails = instrumentDetails;
    onCustomerChanged.call(Unit.INSTANCE);
  }

  public boolean hasCustomer() {
    return customerContact != null;
  }

  @Nullable public Contact getCustomerContact() {
    return customerContact;
  }

  /** The customer's stored cards, or null while no customer is set. */
  @Nullable public List<Cart.FeatureDetails.InstrumentDetails> getCustomerInstrumentDetails() {
    return customerInstrumentDetails;
  }

  /** Emits each time the customer is set or cleared. */
  public rx.Observable<Unit> onCustomerChanged() {
    return onCustomerChanged;
  }
}
