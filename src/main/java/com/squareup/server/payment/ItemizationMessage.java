package com.squareup.server.payment;

import com.squareup.protos.client.bills.Itemization;

/** One line item of a payment, as the payment tasks carry it: the item's itemization. */
public class ItemizationMessage {
  public final Itemization itemization;

  public ItemizationMessage(Itemization itemization) {
    this.itemization = itemization;
  }
}
