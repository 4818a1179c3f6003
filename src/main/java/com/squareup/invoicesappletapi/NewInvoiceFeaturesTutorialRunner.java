package com.squareup.invoicesappletapi;

/** Runs the tutorial that introduces new invoice features. */
public interface NewInvoiceFeaturesTutorialRunner {
  /** For apps without invoices: there are no invoice features to introduce. */
  NewInvoiceFeaturesTutorialRunner NOT_SUPPORTED = new NewInvoiceFeaturesTutorialRunner() {
  };
}
