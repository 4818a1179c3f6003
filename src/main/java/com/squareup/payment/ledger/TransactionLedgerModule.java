package com.squareup.payment.ledger;

/** Modules of the transaction ledger, one per scope it is used in. */
public final class TransactionLedgerModule {
  private TransactionLedgerModule() {
  }

  /**
   * The logged-in scope. Empty: it would bind TransactionLedgerManager to
   * LoggedInTransactionLedgerManager, which waits in src/parked with the queue's payment tasks.
   */
  @dagger.Module
  public abstract static class LoggedIn {
  }

  /** The app scope, before and between log-ins: the ledger has no bindings of its own there. */
  @dagger.Module
  public abstract static class LoggedOut {
  }

  /** The logged-in main activity: the ledger needs no bindings of its own there. */
  @dagger.Module
  public abstract static class LoggedInUi {
  }
}
