package com.squareup.payment.ledger;

/** Modules of the transaction ledger, one per scope it is used in. */
public final class TransactionLedgerModule {
  private TransactionLedgerModule() {
  }

  /** The logged-in main activity: the ledger needs no bindings of its own there. */
  @dagger.Module
  public abstract static class LoggedInUi {
  }
}
