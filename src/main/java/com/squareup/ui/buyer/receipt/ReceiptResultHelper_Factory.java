/*
 * Supplies ReceiptResultHelper instances to Dagger from eight stored providers. get() resolves
 * each provider and passes the results to newInstance, which calls the ReceiptResultHelper
 * constructor with the same parameter order. create builds a factory around the providers without
 * resolving any of them, so no dependency is requested before get() runs. Every get() call
 * resolves all eight providers again and constructs a new helper.
 */
package com.squareup.ui.buyer.receipt;

import com.squareup.crm.CustomerManagementSettings;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.ui.buyer.receiptlegacy.ReceiptEmailAndLoyaltyHelper;
import com.squareup.ui.main.TransactionMetrics;
import com.squareup.util.Res;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceiptResultHelper_Factory implements Factory<ReceiptResultHelper> {
  private final Provider<OfflineModeMonitor> offlineModeProvider;

  private final Provider<LoyaltySettings> loyaltySettingsProvider;

  private final Provider<EmployeeManagement> employeeManagementProvider;

  /**
   * The provider type is ReceiptEmailAndLoyaltyHelper; its value is passed on as the
   * emailAndLoyaltyRunner constructor argument.
   */
  private final Provider<ReceiptEmailAndLoyaltyHelper> emailAndLoyaltyRunnerProvider;

  private final Provider<Res> resProvider;

  private final Provider<TransactionMetrics> transactionMetricsProvider;

  private final Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider;

  private final Provider<CustomerManagementSettings> customerManagementSettingsProvider;

  /**
   * Stores the providers as given without checking them; a null provider only fails, with a
   * NullPointerException, when get() calls it.
   */
  public ReceiptResultHelper_Factory(Provider<OfflineModeMonitor> offlineModeProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<EmployeeManagement> employeeManagementProvider,
      Provider<ReceiptEmailAndLoyaltyHelper> emailAndLoyaltyRunnerProvider, Provider<Res> resProvider,
      Provider<TransactionMetrics> transactionMetricsProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider) {
    this.offlineModeProvider = offlineModeProvider;
    this.loyaltySettingsProvider = loyaltySettingsProvider;
    this.employeeManagementProvider = employeeManagementProvider;
    this.emailAndLoyaltyRunnerProvider = emailAndLoyaltyRunnerProvider;
    this.resProvider = resProvider;
    this.transactionMetricsProvider = transactionMetricsProvider;
    this.checkoutInformationEventLoggerProvider = checkoutInformationEventLoggerProvider;
    this.customerManagementSettingsProvider = customerManagementSettingsProvider;
  }

  @Override
  public ReceiptResultHelper get() {
    // Providers are resolved in field order, which matches the constructor's parameter order. If
    // one provider throws, the exception leaves get() after the earlier providers have already
    // been resolved, and no helper is returned.
    return newInstance(
        offlineModeProvider.get(),
        loyaltySettingsProvider.get(),
        employeeManagementProvider.get(),
        emailAndLoyaltyRunnerProvider.get(),
        resProvider.get(),
        transactionMetricsProvider.get(),
        checkoutInformationEventLoggerProvider.get(),
        customerManagementSettingsProvider.get());
  }

  /**
   * Static equivalent of the constructor; none of the providers is called here.
   */
  public static ReceiptResultHelper_Factory create(Provider<OfflineModeMonitor> offlineModeProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<EmployeeManagement> employeeManagementProvider,
      Provider<ReceiptEmailAndLoyaltyHelper> emailAndLoyaltyRunnerProvider, Provider<Res> resProvider,
      Provider<TransactionMetrics> transactionMetricsProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider) {
    return new ReceiptResultHelper_Factory(
        offlineModeProvider, loyaltySettingsProvider, employeeManagementProvider, emailAndLoyaltyRunnerProvider, resProvider, transactionMetricsProvider, checkoutInformationEventLoggerProvider, customerManagementSettingsProvider);
  }

  /**
   * Direct construction path used by get(). Callers that already hold concrete dependencies can
   * use it to build a helper without any providers.
   */
  public static ReceiptResultHelper newInstance(OfflineModeMonitor offlineMode,
      LoyaltySettings loyaltySettings, EmployeeManagement employeeManagement,
      ReceiptEmailAndLoyaltyHelper emailAndLoyaltyRunner, Res res,
      TransactionMetrics transactionMetrics,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CustomerManagementSettings customerManagementSettings) {
    // The argument order must match the ReceiptResultHelper constructor; each argument is passed
    // through unchanged, and the factory inspects none of them.
    return new ReceiptResultHelper(offlineMode, loyaltySettings, employeeManagement, emailAndLoyaltyRunner, res, transactionMetrics, checkoutInformationEventLogger, customerManagementSettings);
  }
}
