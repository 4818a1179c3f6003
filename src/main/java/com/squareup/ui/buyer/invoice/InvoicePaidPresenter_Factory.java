/*
 * Builds InvoicePaidPresenter instances for Dagger from nine Providers, one for each constructor
 * argument. get draws a fresh value from every provider on each call and passes them to
 * newInstance, which calls the constructor directly. create is a static helper that wraps the
 * providers. Because of this, how long a dependency lives depends on its provider: a scoped
 * provider hands back a shared object, and an unscoped one may build a new dependency for each
 * presenter. The argument order in get, create and newInstance must match the presenter
 * constructor, which takes metrics, runner, transaction, logger, settings, offline monitor, hub,
 * EMV handler, then data factory.
 */
package com.squareup.ui.buyer.invoice;

import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Transaction;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.main.TransactionMetrics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InvoicePaidPresenter_Factory implements Factory<InvoicePaidPresenter> {
  private final Provider<TransactionMetrics> transactionMetricsProvider;
  private final Provider<BuyerScopeRunner> buyerScopeRunnerProvider;
  private final Provider<Transaction> transactionProvider;
  private final Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider;
  private final Provider<CustomerManagementSettings> customerManagementSettingsProvider;
  private final Provider<OfflineModeMonitor> offlineModeProvider;
  private final Provider<CardReaderHub> cardReaderHubProvider;
  private final Provider<EmvDipScreenHandler> emvDipScreenHandlerProvider;
  private final Provider<InvoicePaidScreenDataFactory> dataFactoryProvider;

  public InvoicePaidPresenter_Factory(
      Provider<TransactionMetrics> transactionMetricsProvider,
      Provider<BuyerScopeRunner> buyerScopeRunnerProvider,
      Provider<Transaction> transactionProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<OfflineModeMonitor> offlineModeProvider,
      Provider<CardReaderHub> cardReaderHubProvider,
      Provider<EmvDipScreenHandler> emvDipScreenHandlerProvider,
      Provider<InvoicePaidScreenDataFactory> dataFactoryProvider) {
    this.transactionMetricsProvider = transactionMetricsProvider;
    this.buyerScopeRunnerProvider = buyerScopeRunnerProvider;
    this.transactionProvider = transactionProvider;
    this.checkoutInformationEventLoggerProvider = checkoutInformationEventLoggerProvider;
    this.customerManagementSettingsProvider = customerManagementSettingsProvider;
    this.offlineModeProvider = offlineModeProvider;
    this.cardReaderHubProvider = cardReaderHubProvider;
    this.emvDipScreenHandlerProvider = emvDipScreenHandlerProvider;
    this.dataFactoryProvider = dataFactoryProvider;
  }

  @Override
  public InvoicePaidPresenter get() {
    // A new presenter is built on every call. Any sharing of presenters comes from a scope around
    // this factory, not from the factory itself.
    return newInstance(
        transactionMetricsProvider.get(), buyerScopeRunnerProvider.get(), transactionProvider.get(), checkoutInformationEventLoggerProvider.get(), customerManagementSettingsProvider.get(), offlineModeProvider.get(), cardReaderHubProvider.get(), emvDipScreenHandlerProvider.get(), dataFactoryProvider.get());
  }

  public static InvoicePaidPresenter_Factory create(
      Provider<TransactionMetrics> transactionMetricsProvider,
      Provider<BuyerScopeRunner> buyerScopeRunnerProvider,
      Provider<Transaction> transactionProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<OfflineModeMonitor> offlineModeProvider,
      Provider<CardReaderHub> cardReaderHubProvider,
      Provider<EmvDipScreenHandler> emvDipScreenHandlerProvider,
      Provider<InvoicePaidScreenDataFactory> dataFactoryProvider) {
    return new InvoicePaidPresenter_Factory(transactionMetricsProvider, buyerScopeRunnerProvider, transactionProvider, checkoutInformationEventLoggerProvider, customerManagementSettingsProvider, offlineModeProvider, cardReaderHubProvider, emvDipScreenHandlerProvider, dataFactoryProvider);
  }

  /**
   * Skips the providers, so callers that already hold the dependencies can build a presenter
   * directly, for example in tests.
   */
  public static InvoicePaidPresenter newInstance(TransactionMetrics transactionMetrics,
      BuyerScopeRunner buyerScopeRunner, Transaction transaction,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CustomerManagementSettings customerManagementSettings, OfflineModeMonitor offlineMode,
      CardReaderHub cardReaderHub, EmvDipScreenHandler emvDipScreenHandler,
      InvoicePaidScreenDataFactory dataFactory) {
    return new InvoicePaidPresenter(transactionMetrics, buyerScopeRunner, transaction, checkoutInformationEventLogger, customerManagementSettings, offlineMode, cardReaderHub, emvDipScreenHandler, dataFactory);
  }
}
