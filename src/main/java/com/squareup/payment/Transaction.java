package com.squareup.payment;

import javax.inject.Inject;

/**
 * The sale in progress. Only what the tender settings read is here so far: a sale taken to pay an
 * invoice carries that invoice's id, and nothing in the built tree starts one yet.
 */
public class Transaction {
  private String invoiceId;

  @Inject public Transaction() {
  }

  public boolean isTakingPaymentFromInvoice() {
    return invoiceId != null;
  }
}
