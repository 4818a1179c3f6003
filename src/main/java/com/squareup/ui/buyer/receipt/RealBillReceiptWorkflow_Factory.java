/*
 * Supplies RealBillReceiptWorkflow instances to Dagger. The constructor stores six providers;
 * get() asks each one for a value and passes the results to newInstance, which calls the
 * RealBillReceiptWorkflow constructor in the same argument order. create wraps the given providers
 * in a new factory without resolving any of them, so no dependency is requested until get() runs.
 * Apart from the stored providers no state is kept, and each get() call builds a new workflow from
 * whatever the providers return at that moment.
 */
package com.squareup.ui.buyer.receipt;

import com.squareup.checkoutflow.receipt.ReceiptWorkflow;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.ui.buyer.receiptlegacy.BuyerFlowReceiptManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * dagger.internal.Factory extends javax.inject.Provider, so this factory can itself be handed to
 * any code that expects a Provider of the workflow.
 */
public final class RealBillReceiptWorkflow_Factory implements Factory<RealBillReceiptWorkflow> {
  private final Provider<ReceiptWorkflow> receiptWorkflowProvider;

  private final Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider;

  private final Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider;

  private final Provider<CustomerManagementSettings> customerManagementSettingsProvider;

  private final Provider<LoyaltySettings> loyaltySettingsProvider;

  /**
   * The value from this provider becomes the offlineMode argument of the workflow, typed as
   * OfflineModeMonitor.
   */
  private final Provider<OfflineModeMonitor> offlineModeProvider;

  public RealBillReceiptWorkflow_Factory(Provider<ReceiptWorkflow> receiptWorkflowProvider,
      Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<OfflineModeMonitor> offlineModeProvider) {
    this.receiptWorkflowProvider = receiptWorkflowProvider;
    this.buyerFlowReceiptManagerProvider = buyerFlowReceiptManagerProvider;
    this.checkoutInformationEventLoggerProvider = checkoutInformationEventLoggerProvider;
    this.customerManagementSettingsProvider = customerManagementSettingsProvider;
    this.loyaltySettingsProvider = loyaltySettingsProvider;
    this.offlineModeProvider = offlineModeProvider;
  }

  @Override
  public RealBillReceiptWorkflow get() {
    // Every provider is resolved again on each call, so whether the returned objects are shared or
    // new depends on their bindings, not on this factory. All six types differ, so putting the
    // arguments in a different order would not compile.
    return newInstance(
        receiptWorkflowProvider.get(),
        buyerFlowReceiptManagerProvider.get(),
        checkoutInformationEventLoggerProvider.get(),
        customerManagementSettingsProvider.get(),
        loyaltySettingsProvider.get(),
        offlineModeProvider.get());
  }

  /**
   * Static route to the constructor; like the constructor it only stores the providers, so nothing
   * is built until get() is called.
   */
  public static RealBillReceiptWorkflow_Factory create(
      Provider<ReceiptWorkflow> receiptWorkflowProvider,
      Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<OfflineModeMonitor> offlineModeProvider) {
    return new RealBillReceiptWorkflow_Factory(
        receiptWorkflowProvider, buyerFlowReceiptManagerProvider, checkoutInformationEventLoggerProvider, customerManagementSettingsProvider, loyaltySettingsProvider, offlineModeProvider);
  }

  /**
   * Builds the workflow from values that are already resolved, skipping the providers entirely;
   * get() delegates here, so both routes share one argument order.
   */
  public static RealBillReceiptWorkflow newInstance(ReceiptWorkflow receiptWorkflow,
      BuyerFlowReceiptManager buyerFlowReceiptManager,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CustomerManagementSettings customerManagementSettings, LoyaltySettings loyaltySettings,
      OfflineModeMonitor offlineMode) {
    return new RealBillReceiptWorkflow(receiptWorkflow, buyerFlowReceiptManager, checkoutInformationEventLogger, customerManagementSettings, loyaltySettings, offlineMode);
  }
}
