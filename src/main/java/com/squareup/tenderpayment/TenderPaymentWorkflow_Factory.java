/*
 * Builds TenderPaymentWorkflow instances for Dagger from seventeen dependency providers. create
 * wraps the providers in a factory without resolving any of them. Each get() then resolves sixteen
 * of them and forwards the results, plus the SelectMethodV2Workflow provider itself, to
 * newInstance, which calls the workflow constructor. newInstance can also be called directly with
 * dependencies that are already resolved, which bypasses the providers entirely. The factory holds
 * no state beyond the providers, so one instance can serve any number of get() calls.
 */
package com.squareup.tenderpayment;

import com.squareup.api.ApiTransactionState;
import com.squareup.buyercheckout.BuyerCheckoutV2Workflow;
import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.checkoutflow.payother.PayOtherTenderCompleter;
import com.squareup.checkoutflow.payother.PayOtherWorkflow;
import com.squareup.checkoutflow.selecttender.tenderoption.TenderOptionMap;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Transaction;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.tenderpayment.sellercashreceived.SoloSellerCashReceivedWorkflow;
import com.squareup.tenderpayment.separatetender.SeparateTenderHandler;
import com.squareup.tenderpayment.separatetender.SeparateTenderV2Workflow;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds one provider per constructor dependency of TenderPaymentWorkflow, in the same order the
 * constructor takes them.
 */
public final class TenderPaymentWorkflow_Factory implements Factory<TenderPaymentWorkflow> {
  /**
   * Like every provider field here, it is assigned once in the constructor and only read in get().
   */
  private final Provider<ApiTransactionState> apiTransactionStateProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<CardReaderHubUtils> cardReaderHubUtilsProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<SeparateTenderHandler> separateTenderHandlerProvider;

  private final Provider<TenderOptionMap> tenderOptionMapProvider;

  private final Provider<PayOtherTenderCompleter> payOtherTenderCompleterProvider;

  private final Provider<BuyerCheckoutV2Workflow> buyerCheckoutWorkflowProvider;

  /**
   * Resolved in get() like the other providers, unlike selectMethodWorkflowProvider just below.
   */
  private final Provider<LegacySelectMethodV2Workflow> legacySelectMethodWorkflowProvider;

  /**
   * The only provider this factory never resolves: get() hands it on unchanged, so
   * TenderPaymentWorkflow receives a Provider rather than an instance and no
   * SelectMethodV2Workflow is obtained while the workflow is being built.
   */
  private final Provider<SelectMethodV2Workflow> selectMethodWorkflowProvider;

  private final Provider<PayOtherWorkflow> payOtherWorkflowProvider;

  private final Provider<SoloSellerCashReceivedWorkflow> sellerQuickCashWorkflowProvider;

  private final Provider<SeparateTenderV2Workflow> separateTenderWorkflowProvider;

  private final Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider;

  /**
   * Parameters come in the same order that create and newInstance use. Reordering them means
   * changing the call in create as well, or same-position providers would be stored in the wrong
   * fields.
   */
  public TenderPaymentWorkflow_Factory(
      Provider<ApiTransactionState> apiTransactionStateProvider,
      Provider<Transaction> transactionProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<CardReaderHubUtils> cardReaderHubUtilsProvider,
      Provider<Features> featuresProvider,
      Provider<SeparateTenderHandler> separateTenderHandlerProvider,
      Provider<TenderOptionMap> tenderOptionMapProvider,
      Provider<PayOtherTenderCompleter> payOtherTenderCompleterProvider,
      Provider<BuyerCheckoutV2Workflow> buyerCheckoutWorkflowProvider,
      Provider<LegacySelectMethodV2Workflow> legacySelectMethodWorkflowProvider,
      Provider<SelectMethodV2Workflow> selectMethodWorkflowProvider,
      Provider<PayOtherWorkflow> payOtherWorkflowProvider,
      Provider<SoloSellerCashReceivedWorkflow> sellerQuickCashWorkflowProvider,
      Provider<SeparateTenderV2Workflow> separateTenderWorkflowProvider,
      Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider) {
    // Only stores the providers. No provider's get() runs during construction, so nothing is
    // resolved until get() is called.
    this.apiTransactionStateProvider = apiTransactionStateProvider;
    this.transactionProvider = transactionProvider;
    this.settingsProvider = settingsProvider;
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.cardReaderHubUtilsProvider = cardReaderHubUtilsProvider;
    this.featuresProvider = featuresProvider;
    this.separateTenderHandlerProvider = separateTenderHandlerProvider;
    this.tenderOptionMapProvider = tenderOptionMapProvider;
    this.payOtherTenderCompleterProvider = payOtherTenderCompleterProvider;
    this.buyerCheckoutWorkflowProvider = buyerCheckoutWorkflowProvider;
    this.legacySelectMethodWorkflowProvider = legacySelectMethodWorkflowProvider;
    this.selectMethodWorkflowProvider = selectMethodWorkflowProvider;
    this.payOtherWorkflowProvider = payOtherWorkflowProvider;
    this.sellerQuickCashWorkflowProvider = sellerQuickCashWorkflowProvider;
    this.separateTenderWorkflowProvider = separateTenderWorkflowProvider;
    this.passcodeEmployeeManagementProvider = passcodeEmployeeManagementProvider;
  }

  /**
   * Implements Factory.get(), which returns a newly constructed workflow on each call.
   */
  @Override
  public TenderPaymentWorkflow get() {
    // Calls get() on every provider except selectMethodWorkflowProvider, once per call and in
    // argument order. Whether the resolved objects are new or shared between workflows depends on
    // how each binding is scoped, not on this factory.
    return newInstance(
        apiTransactionStateProvider.get(),
        transactionProvider.get(),
        settingsProvider.get(),
        offlineModeMonitorProvider.get(),
        connectivityMonitorProvider.get(),
        cardReaderHubUtilsProvider.get(),
        featuresProvider.get(),
        separateTenderHandlerProvider.get(),
        tenderOptionMapProvider.get(),
        payOtherTenderCompleterProvider.get(),
        buyerCheckoutWorkflowProvider.get(),
        legacySelectMethodWorkflowProvider.get(),
        selectMethodWorkflowProvider,
        payOtherWorkflowProvider.get(),
        sellerQuickCashWorkflowProvider.get(),
        separateTenderWorkflowProvider.get(),
        passcodeEmployeeManagementProvider.get());
  }

  /**
   * Static entry point used instead of the constructor. It only wraps the providers and resolves
   * none of them, so calling it has no effect on the dependencies.
   */
  public static TenderPaymentWorkflow_Factory create(
      Provider<ApiTransactionState> apiTransactionStateProvider,
      Provider<Transaction> transactionProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<CardReaderHubUtils> cardReaderHubUtilsProvider,
      Provider<Features> featuresProvider,
      Provider<SeparateTenderHandler> separateTenderHandlerProvider,
      Provider<TenderOptionMap> tenderOptionMapProvider,
      Provider<PayOtherTenderCompleter> payOtherTenderCompleterProvider,
      Provider<BuyerCheckoutV2Workflow> buyerCheckoutWorkflowProvider,
      Provider<LegacySelectMethodV2Workflow> legacySelectMethodWorkflowProvider,
      Provider<SelectMethodV2Workflow> selectMethodWorkflowProvider,
      Provider<PayOtherWorkflow> payOtherWorkflowProvider,
      Provider<SoloSellerCashReceivedWorkflow> sellerQuickCashWorkflowProvider,
      Provider<SeparateTenderV2Workflow> separateTenderWorkflowProvider,
      Provider<PasscodeEmployeeManagement> passcodeEmployeeManagementProvider) {
    // Forwards the providers in constructor order; the seventeen parameters must stay aligned with
    // the constructor's.
    return new TenderPaymentWorkflow_Factory(
        apiTransactionStateProvider,
        transactionProvider,
        settingsProvider,
        offlineModeMonitorProvider,
        connectivityMonitorProvider,
        cardReaderHubUtilsProvider,
        featuresProvider,
        separateTenderHandlerProvider,
        tenderOptionMapProvider,
        payOtherTenderCompleterProvider,
        buyerCheckoutWorkflowProvider,
        legacySelectMethodWorkflowProvider,
        selectMethodWorkflowProvider,
        payOtherWorkflowProvider,
        sellerQuickCashWorkflowProvider,
        separateTenderWorkflowProvider,
        passcodeEmployeeManagementProvider);
  }

  /**
   * Builds the workflow from dependencies that are already resolved, except the select-method
   * workflow, which is still supplied as a Provider. get() goes through here, so workflows built
   * by the factory and by direct calls are created the same way.
   */
  public static TenderPaymentWorkflow newInstance(ApiTransactionState apiTransactionState,
      Transaction transaction, AccountStatusSettings settings,
      OfflineModeMonitor offlineModeMonitor, ConnectivityMonitor connectivityMonitor,
      CardReaderHubUtils cardReaderHubUtils, Features features,
      SeparateTenderHandler separateTenderHandler, TenderOptionMap tenderOptionMap,
      PayOtherTenderCompleter payOtherTenderCompleter,
      BuyerCheckoutV2Workflow buyerCheckoutWorkflow,
      LegacySelectMethodV2Workflow legacySelectMethodWorkflow,
      Provider<SelectMethodV2Workflow> selectMethodWorkflowProvider,
      PayOtherWorkflow payOtherWorkflow, SoloSellerCashReceivedWorkflow sellerQuickCashWorkflow,
      SeparateTenderV2Workflow separateTenderWorkflow,
      PasscodeEmployeeManagement passcodeEmployeeManagement) {
    // Passes every argument straight through, in the order received, without inspecting or
    // wrapping any of them.
    return new TenderPaymentWorkflow(apiTransactionState, transaction, settings,
        offlineModeMonitor, connectivityMonitor, cardReaderHubUtils, features,
        separateTenderHandler, tenderOptionMap, payOtherTenderCompleter, buyerCheckoutWorkflow,
        legacySelectMethodWorkflow, selectMethodWorkflowProvider, payOtherWorkflow,
        sellerQuickCashWorkflow, separateTenderWorkflow, passcodeEmployeeManagement);
  }
}
