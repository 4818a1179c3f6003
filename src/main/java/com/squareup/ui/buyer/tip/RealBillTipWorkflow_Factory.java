/*
 * Dagger factory that builds a RealBillTipWorkflow from four injected providers: the transaction,
 * the tip reader handler, the tip workflow and the main coroutine dispatcher. The constructor only
 * stores the providers and does not query them. Each get() call pulls a value from every provider
 * and passes them to newInstance, which calls the workflow constructor directly.
 */
package com.squareup.ui.buyer.tip;

import com.squareup.checkoutflow.core.tip.TipWorkflow;
import com.squareup.payment.Transaction;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class RealBillTipWorkflow_Factory implements Factory<RealBillTipWorkflow> {
  private final Provider<Transaction> transactionProvider;

  private final Provider<TipReaderHandler> tipReaderHandlerProvider;

  private final Provider<TipWorkflow> tipWorkflowProvider;

  private final Provider<CoroutineDispatcher> mainDispatcherProvider;

  public RealBillTipWorkflow_Factory(Provider<Transaction> transactionProvider,
      Provider<TipReaderHandler> tipReaderHandlerProvider,
      Provider<TipWorkflow> tipWorkflowProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider) {
    this.transactionProvider = transactionProvider;
    this.tipReaderHandlerProvider = tipReaderHandlerProvider;
    this.tipWorkflowProvider = tipWorkflowProvider;
    this.mainDispatcherProvider = mainDispatcherProvider;
  }

  @Override
  public RealBillTipWorkflow get() {
    // The providers are resolved here rather than at construction, so whether instances are shared
    // between calls depends on how each provider was bound.
    return newInstance(transactionProvider.get(), tipReaderHandlerProvider.get(), tipWorkflowProvider.get(), mainDispatcherProvider.get());
  }

  /**
   * Static entry point for building the factory, which takes the same four providers as the
   * constructor.
   */
  public static RealBillTipWorkflow_Factory create(
      Provider<Transaction> transactionProvider,
      Provider<TipReaderHandler> tipReaderHandlerProvider,
      Provider<TipWorkflow> tipWorkflowProvider,
      Provider<CoroutineDispatcher> mainDispatcherProvider) {
    return new RealBillTipWorkflow_Factory(transactionProvider, tipReaderHandlerProvider, tipWorkflowProvider, mainDispatcherProvider);
  }

  /**
   * Builds the workflow from values that are already resolved, so callers that hold concrete
   * instances can skip the providers entirely.
   */
  public static RealBillTipWorkflow newInstance(Transaction transaction,
      TipReaderHandler tipReaderHandler,
      TipWorkflow tipWorkflow, CoroutineDispatcher mainDispatcher) {
    return new RealBillTipWorkflow(transaction, tipReaderHandler, tipWorkflow, mainDispatcher);
  }
}
