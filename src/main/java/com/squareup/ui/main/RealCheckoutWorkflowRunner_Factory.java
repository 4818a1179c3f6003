/*
 * Dagger factory that builds a RealCheckoutWorkflowRunner from five providers: the checkout
 * workflow, the payment view factory, the checkout scope parent provider, the POS container and
 * the payment processing event sink. create wraps the providers in a factory. get asks every
 * provider for a value on each call and passes them on. newInstance calls the constructor directly
 * with values that are already resolved. Nothing is cached here, so each get() constructs a new
 * runner.
 */
package com.squareup.ui.main;

import com.squareup.checkoutflow.CheckoutWorkflow;
import com.squareup.checkoutflow.PaymentProcessingEventSink;
import com.squareup.tenderpayment.PaymentViewFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealCheckoutWorkflowRunner_Factory implements Factory<RealCheckoutWorkflowRunner> {
  private final Provider<CheckoutWorkflow> workflowProvider;

  private final Provider<PaymentViewFactory> paymentViewFactoryProvider;

  private final Provider<CheckoutWorkflowRunner.CheckoutScopeParentProvider> checkoutScopeParentProvider;

  private final Provider<PosContainer> containerProvider;

  private final Provider<PaymentProcessingEventSink> paymentProcessingEventSinkProvider;

  public RealCheckoutWorkflowRunner_Factory(
      Provider<CheckoutWorkflow> workflowProvider,
      Provider<PaymentViewFactory> paymentViewFactoryProvider,
      Provider<CheckoutWorkflowRunner.CheckoutScopeParentProvider> checkoutScopeParentProvider,
      Provider<PosContainer> containerProvider,
      Provider<PaymentProcessingEventSink> paymentProcessingEventSinkProvider) {
    this.workflowProvider = workflowProvider;
    this.paymentViewFactoryProvider = paymentViewFactoryProvider;
    this.checkoutScopeParentProvider = checkoutScopeParentProvider;
    this.containerProvider = containerProvider;
    this.paymentProcessingEventSinkProvider = paymentProcessingEventSinkProvider;
  }

  @Override
  public RealCheckoutWorkflowRunner get() {
    // Each call resolves all five providers anew, in constructor parameter order, and builds a
    // fresh runner from them.
    return newInstance(workflowProvider.get(), paymentViewFactoryProvider.get(), checkoutScopeParentProvider.get(), containerProvider.get(), paymentProcessingEventSinkProvider.get());
  }

  public static RealCheckoutWorkflowRunner_Factory create(
      Provider<CheckoutWorkflow> workflowProvider,
      Provider<PaymentViewFactory> paymentViewFactoryProvider,
      Provider<CheckoutWorkflowRunner.CheckoutScopeParentProvider> checkoutScopeParentProvider,
      Provider<PosContainer> containerProvider,
      Provider<PaymentProcessingEventSink> paymentProcessingEventSinkProvider) {
    return new RealCheckoutWorkflowRunner_Factory(workflowProvider, paymentViewFactoryProvider, checkoutScopeParentProvider, containerProvider, paymentProcessingEventSinkProvider);
  }

  /**
   * Lets callers construct the runner from values they already hold, bypassing the providers
   * entirely.
   */
  public static RealCheckoutWorkflowRunner newInstance(CheckoutWorkflow workflow,
      PaymentViewFactory paymentViewFactory,
      CheckoutWorkflowRunner.CheckoutScopeParentProvider checkoutScopeParentProvider,
      PosContainer container, PaymentProcessingEventSink paymentProcessingEventSink) {
    return new RealCheckoutWorkflowRunner(workflow, paymentViewFactory, checkoutScopeParentProvider, container, paymentProcessingEventSink);
  }
}
