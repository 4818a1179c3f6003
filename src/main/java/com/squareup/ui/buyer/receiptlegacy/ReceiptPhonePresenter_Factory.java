/*
 * Builds ReceiptPhonePresenter instances for the receipt screen by pulling each dependency from an
 * injected javax.inject Provider and handing them to the presenter's constructor. The constructor
 * and create() only store the providers, so nothing is resolved until get() runs. Each get() asks
 * every provider for its value, except the country-code one, and passes the results through
 * newInstance(). newInstance() builds the presenter directly from ready values, without any
 * providers. The argument order is the same in the field list, both constructors, get() and
 * newInstance(), so adding or removing a dependency means editing all of them together.
 */
package com.squareup.ui.buyer.receiptlegacy;

import com.squareup.CountryCode;
import com.squareup.analytics.Analytics;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.checkoutflow.datamodels.receipt.ReceiptAutoCloseProvider;
import com.squareup.crm.CustomerManagementSettings;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.Transaction;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.print.PrintSettings;
import com.squareup.print.PrinterStations;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.receipt.ReceiptSender;
import com.squareup.register.tutorial.TutorialPresenter;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.main.TopScreenChecker;
import com.squareup.ui.main.TransactionMetrics;
import com.squareup.util.Res;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory interface, so a dependency graph can treat it as a Provider of
 * ReceiptPhonePresenter. It keeps no presenter of its own, and each get() call builds a fresh one.
 * Whether the dependencies inside are shared between presenters depends on how each provider is
 * bound, which this class does not control.
 */
public final class ReceiptPhonePresenter_Factory implements Factory<ReceiptPhonePresenter> {
  private final Provider<BuyerScopeRunner> buyerScopeRunnerProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  /**
   * This is the one provider that get() hands over unresolved. The presenter receives the Provider
   * itself and can look up the country code later, when it needs it, rather than at construction
   * time.
   */
  private final Provider<CountryCode> countryCodeProvider;

  private final Provider<TransactionMetrics> transactionMetricsProvider;

  private final Provider<ReceiptSender> receiptSenderProvider;

  private final Provider<TutorialPresenter> tutorialPresenterProvider;

  private final Provider<MainThread> mainThreadProvider;

  private final Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider;

  private final Provider<CustomerManagementSettings> customerManagementSettingsProvider;

  private final Provider<CardReaderHub> cardReaderHubProvider;

  private final Provider<EmvDipScreenHandler> emvDipScreenHandlerProvider;

  private final Provider<PhoneNumberHelper> phoneNumbersProvider;

  private final Provider<PrinterStations> printerStationsProvider;

  private final Provider<CuratedImage> curatedImageProvider;

  /**
   * Despite the name, this field wraps a ReceiptAutoCloseProvider value like any other dependency.
   * get() calls get() on it and passes the resulting instance, not the wrapper, unlike
   * countryCodeProvider.
   */
  private final Provider<ReceiptAutoCloseProvider> receiptAutoCloseProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<ThreadEnforcer> threadEnforcerProvider;

  private final Provider<OfflineModeMonitor> offlineModeProvider;

  private final Provider<TopScreenChecker> topScreenCheckerProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<TutorialCore> tutorialCoreProvider;

  private final Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider;

  private final Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider;

  private final Provider<LoyaltySettings> loyaltySettingsProvider;

  private final Provider<RetrofitQueue> retrofitQueueProvider;

  private final Provider<EmployeeManagement> employeeManagementProvider;

  private final Provider<Res> resProvider;

  private final Provider<PrintSettings> printSettingsProvider;

  private final Provider<ReceiptEmailAndLoyaltyHelper> receiptEmailAndLoyaltyHelperProvider;

  /**
   * Takes one provider per presenter dependency, in the order newInstance() expects, and does no
   * work beyond storing them.
   */
  public ReceiptPhonePresenter_Factory(Provider<BuyerScopeRunner> buyerScopeRunnerProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<CountryCode> countryCodeProvider,
      Provider<TransactionMetrics> transactionMetricsProvider,
      Provider<ReceiptSender> receiptSenderProvider,
      Provider<TutorialPresenter> tutorialPresenterProvider,
      Provider<MainThread> mainThreadProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<CardReaderHub> cardReaderHubProvider,
      Provider<EmvDipScreenHandler> emvDipScreenHandlerProvider,
      Provider<PhoneNumberHelper> phoneNumbersProvider,
      Provider<PrinterStations> printerStationsProvider,
      Provider<CuratedImage> curatedImageProvider,
      Provider<ReceiptAutoCloseProvider> receiptAutoCloseProvider,
      Provider<Features> featuresProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<ThreadEnforcer> threadEnforcerProvider,
      Provider<OfflineModeMonitor> offlineModeProvider,
      Provider<TopScreenChecker> topScreenCheckerProvider,
      Provider<Transaction> transactionProvider, Provider<Analytics> analyticsProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<RetrofitQueue> retrofitQueueProvider,
      Provider<EmployeeManagement> employeeManagementProvider, Provider<Res> resProvider,
      Provider<PrintSettings> printSettingsProvider,
      Provider<ReceiptEmailAndLoyaltyHelper> receiptEmailAndLoyaltyHelperProvider) {
    // The providers are stored without null checks. A null here only fails when get() dereferences
    // it, with a NullPointerException. The exception is countryCodeProvider, which is never
    // dereferenced in this class and is passed through to the presenter as is.
    this.buyerScopeRunnerProvider = buyerScopeRunnerProvider;
    this.settingsProvider = settingsProvider;
    this.countryCodeProvider = countryCodeProvider;
    this.transactionMetricsProvider = transactionMetricsProvider;
    this.receiptSenderProvider = receiptSenderProvider;
    this.tutorialPresenterProvider = tutorialPresenterProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.checkoutInformationEventLoggerProvider = checkoutInformationEventLoggerProvider;
    this.customerManagementSettingsProvider = customerManagementSettingsProvider;
    this.cardReaderHubProvider = cardReaderHubProvider;
    this.emvDipScreenHandlerProvider = emvDipScreenHandlerProvider;
    this.phoneNumbersProvider = phoneNumbersProvider;
    this.printerStationsProvider = printerStationsProvider;
    this.curatedImageProvider = curatedImageProvider;
    this.receiptAutoCloseProvider = receiptAutoCloseProvider;
    this.featuresProvider = featuresProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.threadEnforcerProvider = threadEnforcerProvider;
    this.offlineModeProvider = offlineModeProvider;
    this.topScreenCheckerProvider = topScreenCheckerProvider;
    this.transactionProvider = transactionProvider;
    this.analyticsProvider = analyticsProvider;
    this.tutorialCoreProvider = tutorialCoreProvider;
    this.buyerLocaleOverrideProvider = buyerLocaleOverrideProvider;
    this.buyerFlowReceiptManagerProvider = buyerFlowReceiptManagerProvider;
    this.loyaltySettingsProvider = loyaltySettingsProvider;
    this.retrofitQueueProvider = retrofitQueueProvider;
    this.employeeManagementProvider = employeeManagementProvider;
    this.resProvider = resProvider;
    this.printSettingsProvider = printSettingsProvider;
    this.receiptEmailAndLoyaltyHelperProvider = receiptEmailAndLoyaltyHelperProvider;
  }

  /**
   * Resolves the dependencies eagerly, each time it is called, and delegates construction to
   * newInstance().
   */
  @Override
  public ReceiptPhonePresenter get() {
    // Java evaluates arguments left to right, so the providers are queried in the listed order,
    // starting with buyerScopeRunnerProvider and ending with receiptEmailAndLoyaltyHelperProvider.
    // If any of them throws, the later providers are never asked and no presenter is built.
    // countryCodeProvider is the only argument passed without a get() call, so thirty of the
    // thirty-one providers are resolved on every call.
    return newInstance(buyerScopeRunnerProvider.get(), settingsProvider.get(), countryCodeProvider, transactionMetricsProvider.get(), receiptSenderProvider.get(), tutorialPresenterProvider.get(), mainThreadProvider.get(), checkoutInformationEventLoggerProvider.get(), customerManagementSettingsProvider.get(), cardReaderHubProvider.get(), emvDipScreenHandlerProvider.get(), phoneNumbersProvider.get(), printerStationsProvider.get(), curatedImageProvider.get(), receiptAutoCloseProvider.get(), featuresProvider.get(), mainSchedulerProvider.get(), threadEnforcerProvider.get(), offlineModeProvider.get(), topScreenCheckerProvider.get(), transactionProvider.get(), analyticsProvider.get(), tutorialCoreProvider.get(), buyerLocaleOverrideProvider.get(), buyerFlowReceiptManagerProvider.get(), loyaltySettingsProvider.get(), retrofitQueueProvider.get(), employeeManagementProvider.get(), resProvider.get(), printSettingsProvider.get(), receiptEmailAndLoyaltyHelperProvider.get());
  }

  /**
   * A static factory method that callers can use instead of the constructor. It takes the same
   * providers in the same order and returns a new factory on every call, with no caching.
   */
  public static ReceiptPhonePresenter_Factory create(
      Provider<BuyerScopeRunner> buyerScopeRunnerProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<CountryCode> countryCodeProvider,
      Provider<TransactionMetrics> transactionMetricsProvider,
      Provider<ReceiptSender> receiptSenderProvider,
      Provider<TutorialPresenter> tutorialPresenterProvider,
      Provider<MainThread> mainThreadProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<CardReaderHub> cardReaderHubProvider,
      Provider<EmvDipScreenHandler> emvDipScreenHandlerProvider,
      Provider<PhoneNumberHelper> phoneNumbersProvider,
      Provider<PrinterStations> printerStationsProvider,
      Provider<CuratedImage> curatedImageProvider,
      Provider<ReceiptAutoCloseProvider> receiptAutoCloseProvider,
      Provider<Features> featuresProvider, Provider<Scheduler> mainSchedulerProvider,
      Provider<ThreadEnforcer> threadEnforcerProvider,
      Provider<OfflineModeMonitor> offlineModeProvider,
      Provider<TopScreenChecker> topScreenCheckerProvider,
      Provider<Transaction> transactionProvider, Provider<Analytics> analyticsProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<RetrofitQueue> retrofitQueueProvider,
      Provider<EmployeeManagement> employeeManagementProvider, Provider<Res> resProvider,
      Provider<PrintSettings> printSettingsProvider,
      Provider<ReceiptEmailAndLoyaltyHelper> receiptEmailAndLoyaltyHelperProvider) {
    // Forwards every provider unchanged to the constructor. Keeping this argument list in step
    // with the constructor's parameter list is what keeps each provider in the right field.
    return new ReceiptPhonePresenter_Factory(buyerScopeRunnerProvider, settingsProvider, countryCodeProvider, transactionMetricsProvider, receiptSenderProvider, tutorialPresenterProvider, mainThreadProvider, checkoutInformationEventLoggerProvider, customerManagementSettingsProvider, cardReaderHubProvider, emvDipScreenHandlerProvider, phoneNumbersProvider, printerStationsProvider, curatedImageProvider, receiptAutoCloseProvider, featuresProvider, mainSchedulerProvider, threadEnforcerProvider, offlineModeProvider, topScreenCheckerProvider, transactionProvider, analyticsProvider, tutorialCoreProvider, buyerLocaleOverrideProvider, buyerFlowReceiptManagerProvider, loyaltySettingsProvider, retrofitQueueProvider, employeeManagementProvider, resProvider, printSettingsProvider, receiptEmailAndLoyaltyHelperProvider);
  }

  /**
   * Builds a presenter from dependencies that are already resolved. This lets code outside the
   * provider graph, such as a test, supply plain objects. The country code is the exception and
   * must still be passed as a Provider, matching the way get() forwards it.
   */
  public static ReceiptPhonePresenter newInstance(BuyerScopeRunner buyerScopeRunner,
      AccountStatusSettings settings, Provider<CountryCode> countryCodeProvider,
      TransactionMetrics transactionMetrics, ReceiptSender receiptSender,
      TutorialPresenter tutorialPresenter, MainThread mainThread,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CustomerManagementSettings customerManagementSettings, CardReaderHub cardReaderHub,
      EmvDipScreenHandler emvDipScreenHandler, PhoneNumberHelper phoneNumbers,
      PrinterStations printerStations, CuratedImage curatedImage,
      ReceiptAutoCloseProvider receiptAutoCloseProvider, Features features,
      Scheduler mainScheduler, ThreadEnforcer threadEnforcer, OfflineModeMonitor offlineMode,
      TopScreenChecker topScreenChecker, Transaction transaction, Analytics analytics,
      TutorialCore tutorialCore, BuyerLocaleOverride buyerLocaleOverride,
      BuyerFlowReceiptManager buyerFlowReceiptManager, LoyaltySettings loyaltySettings,
      RetrofitQueue retrofitQueue, EmployeeManagement employeeManagement, Res res,
      PrintSettings printSettings,
      ReceiptEmailAndLoyaltyHelper receiptEmailAndLoyaltyHelper) {
    // Calls the ReceiptPhonePresenter constructor with the arguments in exactly the order
    // received. This method adds no defaults, checks or conversions, so any null passed in reaches
    // the presenter unchanged.
    return new ReceiptPhonePresenter(buyerScopeRunner, settings, countryCodeProvider, transactionMetrics, receiptSender, tutorialPresenter, mainThread, checkoutInformationEventLogger, customerManagementSettings, cardReaderHub, emvDipScreenHandler, phoneNumbers, printerStations, curatedImage, receiptAutoCloseProvider, features, mainScheduler, threadEnforcer, offlineMode, topScreenChecker, transaction, analytics, tutorialCore, buyerLocaleOverride, buyerFlowReceiptManager, loyaltySettings, retrofitQueue, employeeManagement, res, printSettings, receiptEmailAndLoyaltyHelper);
  }
}
