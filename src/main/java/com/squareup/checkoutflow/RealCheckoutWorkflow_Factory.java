/*
 * Dagger factory that builds a RealCheckoutWorkflow from six injected dependencies. It keeps one
 * Provider per dependency, and each get() call constructs a new workflow through newInstance. The
 * tender payment result handler and the tender payment workflow are wrapped in DoubleCheck.lazy,
 * so they are resolved only when the workflow first asks for them. The other four are fetched from
 * their providers at construction time. create and newInstance are static entry points for
 * building the factory or an instance directly.
 */
package com.squareup.checkoutflow;

import com.squareup.loyaltycheckin.LoyaltySellerCartBannerFormatter;
import com.squareup.settings.server.Features;
import com.squareup.tenderpayment.TenderPaymentResultHandler;
import com.squareup.tenderpayment.TenderPaymentV2Workflow;
import com.squareup.ui.main.PosContainer;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealCheckoutWorkflow_Factory implements Factory<RealCheckoutWorkflow> {
  /**
   * Held as a Provider and handed over lazily, so building the workflow does not resolve the
   * handler.
   */
  private final Provider<TenderPaymentResultHandler> tenderPaymentResultHandlerProvider;

  private final Provider<PosContainer> containerProvider;

  /**
   * Also handed over lazily, which lets the workflow be created before the tender payment workflow
   * is resolved.
   */
  private final Provider<TenderPaymentV2Workflow> tenderPaymentWorkflowProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<BlockedByBuyerFacingDisplayWorkflow> workflowProvider;

  private final Provider<LoyaltySellerCartBannerFormatter> formatterProvider;

  public RealCheckoutWorkflow_Factory(
      Provider<TenderPaymentResultHandler> tenderPaymentResultHandlerProvider,
      Provider<PosContainer> containerProvider,
      Provider<TenderPaymentV2Workflow> tenderPaymentWorkflowProvider,
      Provider<Features> featuresProvider,
      Provider<BlockedByBuyerFacingDisplayWorkflow> workflowProvider,
      Provider<LoyaltySellerCartBannerFormatter> formatterProvider) {
    this.tenderPaymentResultHandlerProvider = tenderPaymentResultHandlerProvider;
    this.containerProvider = containerProvider;
    this.tenderPaymentWorkflowProvider = tenderPaymentWorkflowProvider;
    this.featuresProvider = featuresProvider;
    this.workflowProvider = workflowProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public RealCheckoutWorkflow get() {
    // Each DoubleCheck.lazy wrapper is new per get(), so the lazily resolved value is cached only
    // within the workflow built here.
    return newInstance(DoubleCheck.lazy(tenderPaymentResultHandlerProvider),
        containerProvider.get(), DoubleCheck.lazy(tenderPaymentWorkflowProvider),
        featuresProvider.get(), workflowProvider.get(), formatterProvider.get());
  }

  public static RealCheckoutWorkflow_Factory create(
      Provider<TenderPaymentResultHandler> tenderPaymentResultHandlerProvider,
      Provider<PosContainer> containerProvider,
      Provider<TenderPaymentV2Workflow> tenderPaymentWorkflowProvider,
      Provider<Features> featuresProvider,
      Provider<BlockedByBuyerFacingDisplayWorkflow> workflowProvider,
      Provider<LoyaltySellerCartBannerFormatter> formatterProvider) {
    return new RealCheckoutWorkflow_Factory(tenderPaymentResultHandlerProvider, containerProvider,
        tenderPaymentWorkflowProvider, featuresProvider, workflowProvider, formatterProvider);
  }

  /**
   * Takes already-resolved values plus the two Lazy handles and passes them to the constructor in
   * the same order.
   */
  public static RealCheckoutWorkflow newInstance(
      Lazy<TenderPaymentResultHandler> tenderPaymentResultHandler, PosContainer container,
      Lazy<TenderPaymentV2Workflow> tenderPaymentWorkflow, Features features,
      BlockedByBuyerFacingDisplayWorkflow workflow, LoyaltySellerCartBannerFormatter formatter) {
    return new RealCheckoutWorkflow(tenderPaymentResultHandler, container, tenderPaymentWorkflow,
        features, workflow, formatter);
  }
}
