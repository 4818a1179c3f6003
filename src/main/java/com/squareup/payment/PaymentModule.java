package com.squareup.payment;

import com.squareup.checkoutflow.datamodels.payment.DanglingAuth;
import com.squareup.payment.pending.PendingTransactionsStore;
import com.squareup.payment.pending.RealPendingTransactionsStore;

import dagger.Binds;

/**
 * Payment bindings of the logged-in scope; {@link Prod} adds the release build's.
 */
@dagger.Module
public abstract class PaymentModule {
  /** The last card authorization, kept to be voided if the payment never ends. */
  @Binds @DanglingPayment abstract DanglingAuth bindDanglingPayment(RealDanglingAuth impl);

  @Binds abstract DanglingAuth bindDanglingAuth(RealDanglingAuth impl);

  @Binds abstract OfflineModeMonitor bindOfflineModeMonitor(RealOfflineModeMonitor impl);

  /** The payments not yet through to the server, from the offline queues. */
  @Binds abstract PendingTransactionsStore bindPendingTransactionsStore(
      RealPendingTransactionsStore impl);

  @dagger.Module
  public abstract static class Prod {
  }
}
