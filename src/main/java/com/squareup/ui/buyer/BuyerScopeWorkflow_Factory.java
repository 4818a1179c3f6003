/*
 * Builds BuyerScopeWorkflow instances for Dagger from five providers. get() resolves four of the
 * dependencies at once on every call. It wraps the separated printouts provider in
 * DoubleCheck.lazy, so that workflow is not requested until the built object first asks for it,
 * and is then cached for that object. create() only stores the providers; newInstance() skips them
 * and takes ready-made dependencies.
 */
package com.squareup.ui.buyer;

import com.squareup.checkoutflow.emoney.paymentprocessing.EmoneyPaymentProcessingWorkflow;
import com.squareup.separatedprintouts.api.SeparatedPrintoutsWorkflow;
import com.squareup.ui.buyer.receipt.BillReceiptWorkflow;
import com.squareup.ui.buyer.storeandforward.StoreAndForwardQuickEnableWorkflow;
import com.squareup.ui.buyer.tip.BillTipWorkflow;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuyerScopeWorkflow_Factory implements Factory<BuyerScopeWorkflow> {
  private final Provider<StoreAndForwardQuickEnableWorkflow> storeAndForwardQuickEnableWorkflowProvider;

  private final Provider<BillReceiptWorkflow> billReceiptWorkflowProvider;

  private final Provider<BillTipWorkflow> billTipWorkflowProvider;

  private final Provider<EmoneyPaymentProcessingWorkflow> emoneyWorkflowProvider;

  /**
   * Kept as a Provider and not resolved here, because get() passes it on as a Lazy instead of an
   * instance.
   */
  private final Provider<SeparatedPrintoutsWorkflow> separatedPrintoutsWorkflowProvider;

  public BuyerScopeWorkflow_Factory(
      Provider<StoreAndForwardQuickEnableWorkflow> storeAndForwardQuickEnableWorkflowProvider,
      Provider<BillReceiptWorkflow> billReceiptWorkflowProvider,
      Provider<BillTipWorkflow> billTipWorkflowProvider,
      Provider<EmoneyPaymentProcessingWorkflow> emoneyWorkflowProvider,
      Provider<SeparatedPrintoutsWorkflow> separatedPrintoutsWorkflowProvider) {
    this.storeAndForwardQuickEnableWorkflowProvider = storeAndForwardQuickEnableWorkflowProvider;
    this.billReceiptWorkflowProvider = billReceiptWorkflowProvider;
    this.billTipWorkflowProvider = billTipWorkflowProvider;
    this.emoneyWorkflowProvider = emoneyWorkflowProvider;
    this.separatedPrintoutsWorkflowProvider = separatedPrintoutsWorkflowProvider;
  }

  @Override
  public BuyerScopeWorkflow get() {
    // Each call returns a new BuyerScopeWorkflow with a new Lazy, so separate instances never
    // share a cached separated printouts workflow. The other four providers are queried here, in
    // argument order.
    return newInstance(storeAndForwardQuickEnableWorkflowProvider.get(), billReceiptWorkflowProvider.get(), billTipWorkflowProvider.get(), emoneyWorkflowProvider.get(), DoubleCheck.lazy(separatedPrintoutsWorkflowProvider));
  }

  /**
   * No dependency is resolved at this point; the providers are only queried when get() runs.
   */
  public static BuyerScopeWorkflow_Factory create(
      Provider<StoreAndForwardQuickEnableWorkflow> storeAndForwardQuickEnableWorkflowProvider,
      Provider<BillReceiptWorkflow> billReceiptWorkflowProvider,
      Provider<BillTipWorkflow> billTipWorkflowProvider,
      Provider<EmoneyPaymentProcessingWorkflow> emoneyWorkflowProvider,
      Provider<SeparatedPrintoutsWorkflow> separatedPrintoutsWorkflowProvider) {
    return new BuyerScopeWorkflow_Factory(storeAndForwardQuickEnableWorkflowProvider, billReceiptWorkflowProvider, billTipWorkflowProvider, emoneyWorkflowProvider, separatedPrintoutsWorkflowProvider);
  }

  /**
   * Lets callers supply dependencies they already hold, bypassing the providers; the lazy must be
   * given by the caller.
   */
  public static BuyerScopeWorkflow newInstance(
      StoreAndForwardQuickEnableWorkflow storeAndForwardQuickEnableWorkflow,
      BillReceiptWorkflow billReceiptWorkflow, BillTipWorkflow billTipWorkflow,
      EmoneyPaymentProcessingWorkflow emoneyWorkflow,
      Lazy<SeparatedPrintoutsWorkflow> separatedPrintoutsWorkflowLazy) {
    return new BuyerScopeWorkflow(storeAndForwardQuickEnableWorkflow, billReceiptWorkflow, billTipWorkflow, emoneyWorkflow, separatedPrintoutsWorkflowLazy);
  }
}
