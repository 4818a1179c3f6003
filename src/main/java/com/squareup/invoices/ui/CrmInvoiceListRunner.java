package com.squareup.invoices.ui;

import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.util.Optional;

import rx.Observable;

/** Runs the invoice cards opened from a customer's profile: which invoice is shown. */
public interface CrmInvoiceListRunner {
  /** Shows the invoice of {@code invoiceToken}: its details are loaded and emitted. */
  void setCurrentInvoiceId(String invoiceToken);

  /** The details of the invoice shown; empty while none is, or when it could not be loaded. */
  Observable<Optional<InvoiceDisplayDetails>> getCurrentInvoiceDisplayDetails();

  /** No invoice is shown any more. */
  void clearCurrentInvoice();
}
