/*
 * Declares the contract for an object that holds an optional customer: a contact, buyer summary
 * and instrument details set together in one call, read back individually, plus an Observable of
 * Unit for change notifications.
 */
package com.squareup.payment.crm;

import androidx.annotation.Nullable;

import com.squareup.protos.client.bills.Cart;
import com.squareup.protos.client.rolodex.Contact;

import java.util.List;

import kotlin.Unit;

import rx.Observable;

public interface HoldsCustomer {

  void setCustomer(@Nullable Contact contact,
      @Nullable Cart.FeatureDetails.BuyerInfo buyerInfo,
      @Nullable List<Cart.FeatureDetails.InstrumentDetails> instrumentDetails);

  boolean hasCustomer();

  @Nullable Contact getCustomerContact();

  @Nullable String getCustomerId();

  @Nullable Cart.FeatureDetails.BuyerInfo getCustomerSummary();

  @Nullable List<Cart.FeatureDetails.InstrumentDetails> getCustomerInstrumentDetails();

  Observable<Unit> onCustomerChanged();
}
