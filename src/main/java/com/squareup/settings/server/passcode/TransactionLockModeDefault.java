package com.squareup.settings.server.passcode;

import javax.inject.Inject;

/** Whether the app locks (asks for a passcode) after each sale unless the user chose otherwise. */
public interface TransactionLockModeDefault {
  /** The default of a configuration that does not lock after each sale. */
  final class DoNotLockAfterEachSale implements TransactionLockModeDefault {
    @Inject public DoNotLockAfterEachSale() {
    }
  }
}
