/*
 * Dagger factory that builds a BillPaymentProcessingStarter from four providers: a Transaction, a
 * MaybeX2SellerScreenRunner, a SwipeHandler and an ActiveCardReader. The constructor only stores
 * the providers. Nothing is resolved until get(), which pulls one value from each provider and
 * passes them to newInstance in constructor order. create() is a static wrapper over the
 * constructor, and newInstance builds the starter directly from values without any providers.
 */
package com.squareup.checkoutflow.orderbillpaymentfork;

import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.payment.Transaction;
import com.squareup.ui.payment.SwipeHandler;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillPaymentProcessingStarter_Factory implements Factory<BillPaymentProcessingStarter> {
  private final Provider<Transaction> transactionProvider;

  private final Provider<MaybeX2SellerScreenRunner> runnerProvider;

  private final Provider<SwipeHandler> handlerProvider;

  private final Provider<ActiveCardReader> readerProvider;

  public BillPaymentProcessingStarter_Factory(Provider<Transaction> transactionProvider,
      Provider<MaybeX2SellerScreenRunner> runnerProvider,
      Provider<SwipeHandler> handlerProvider, Provider<ActiveCardReader> readerProvider) {
    this.transactionProvider = transactionProvider;
    this.runnerProvider = runnerProvider;
    this.handlerProvider = handlerProvider;
    this.readerProvider = readerProvider;
  }

  @Override
  public BillPaymentProcessingStarter get() {
    // Each call resolves all four providers again and builds a new starter, so any sharing of
    // instances comes from how the providers are scoped, not from this factory.
    return newInstance(transactionProvider.get(), runnerProvider.get(), handlerProvider.get(), readerProvider.get());
  }

  /**
   * Resolves nothing, so providers can be passed in before their values are available; resolution
   * happens only when get() is called.
   */
  public static BillPaymentProcessingStarter_Factory create(
      Provider<Transaction> transactionProvider,
      Provider<MaybeX2SellerScreenRunner> runnerProvider,
      Provider<SwipeHandler> handlerProvider, Provider<ActiveCardReader> readerProvider) {
    return new BillPaymentProcessingStarter_Factory(transactionProvider, runnerProvider, handlerProvider, readerProvider);
  }

  /**
   * Arguments go to BillPaymentProcessingStarter's constructor in exactly this order, so a change
   * to that constructor must be mirrored here and in get().
   */
  public static BillPaymentProcessingStarter newInstance(Transaction transaction,
      MaybeX2SellerScreenRunner runner, SwipeHandler swipeHandler, ActiveCardReader reader) {
    return new BillPaymentProcessingStarter(transaction, runner, swipeHandler, reader);
  }
}
