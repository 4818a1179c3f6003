package com.squareup.invoicesappletapi;

/** Tells the invoices applet about invoice payments taken in the tender flow. */
public interface InvoicesAppletRunner {
  /** For apps without invoices: there is no invoices applet to tell. */
  InvoicesAppletRunner NOT_SUPPORTED = new InvoicesAppletRunner() {
    @Override public void invoicePaymentSucceeded() {
      throw new UnsupportedOperationException("Invoices are not supported");
    }

    @Override public void invoicePaymentCanceled(String invoiceId) {
      throw new UnsupportedOperationException("Invoices are not supported");
    }

    @Override public void viewFullInvoiceDetail(String invoiceId) {
      throw new UnsupportedOperationException("Invoices are not supported");
    }
  };

  void invoicePaymentSucceeded();

  void invoicePaymentCanceled(String invoiceId);

  /** Opens the invoices applet on the invoice of {@code invoiceId}, all of its details. */
  void viewFullInvoiceDetail(String invoiceId);

  interface ParentComponent {
    InvoicesAppletRunner invoicesAppletRunner();
  }
}
