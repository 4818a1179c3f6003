package com.squareup.invoicesappletapi;

/** Opens the invoice being charged for editing, from within the tender flow. */
public interface EditInvoiceInTenderRunner {
  /** For apps without invoices: there is no invoice editor to start. */
  EditInvoiceInTenderRunner NOT_SUPPORTED = () -> {
    throw new UnsupportedOperationException("Invoices are not supported");
  };

  void start();
}
