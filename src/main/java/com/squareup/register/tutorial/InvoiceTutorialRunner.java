/*
 * Defines the calls invoice screens make to drive an invoice tutorial: reports of invoice state
 * (item, customer, draft, custom amount), banner text, and requests to start or finish the
 * tutorial. It extends the item-select tutorial contract, so an implementation also answers that
 * contract's calls. NoInvoiceTutorialRunner is an injectable implementation in which each
 * overridden method throws IllegalStateException with the message "No tutorials", so any call that
 * reaches it fails at once instead of being ignored.
 */
package com.squareup.register.tutorial;

import javax.inject.Inject;

public interface InvoiceTutorialRunner extends ItemSelectScreenTutorialRunner {
  void setInvoicesAppletActiveState(boolean isActive);

  void forceStartFirstInvoiceTutorial();

  void startInvoiceTutorialIfPossible();

  void updateInvoicePreviewBanner(String text);

  void invoiceCustomerUpdated(boolean overridden);

  void invoiceCustomAmountUpdated(boolean modified);

  void itemOnInvoice(boolean hasItem);

  void customerOnInvoice(boolean hasCustomer);

  void isDraftInvoice(boolean isDraftInvoice);

  void readyToFinishInvoices();

  void readyToFinishInvoicesQuietly();

  class NoInvoiceTutorialRunner implements InvoiceTutorialRunner {
    @Inject NoInvoiceTutorialRunner() { }

    @Override public void startInvoiceTutorialIfPossible() {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void forceStartFirstInvoiceTutorial() {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void setInvoicesAppletActiveState(boolean isActive) {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void invoiceCustomAmountUpdated(boolean modified) {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void invoiceCustomerUpdated(boolean overridden) {
      throw new IllegalStateException("No tutorials");
    }

    /**
     * setCreatingCustomAmount belongs to the inherited item-select contract and fails the same way
     * as the invoice calls.
     */
    @Override public void setCreatingCustomAmount(boolean creatingCustomAmount) {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void updateInvoicePreviewBanner(String text) {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void itemOnInvoice(boolean hasItem) {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void isDraftInvoice(boolean isDraftInvoice) {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void customerOnInvoice(boolean hasCustomer) {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void readyToFinishInvoicesQuietly() {
      throw new IllegalStateException("No tutorials");
    }

    @Override public void readyToFinishInvoices() {
      throw new IllegalStateException("No tutorials");
    }
  }
}
