package com.squareup.banklinking.widgets;

/**
 * The bank account number and routing fields.
 */
public final class BankAccountFieldsView {
  private BankAccountFieldsView() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
