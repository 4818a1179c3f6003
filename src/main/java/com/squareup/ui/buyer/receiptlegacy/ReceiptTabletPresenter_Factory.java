/*
 * Builds ReceiptTabletPresenter instances for Dagger from thirty-one injected providers. The
 * constructor and the static create method only store the providers, and no dependency is resolved
 * until get() runs. Each get() call asks thirty of the providers for a value and passes the
 * country code provider through unresolved. It hands all of them to newInstance, which calls the
 * presenter constructor with the same arguments in the same order. A caller that already holds the
 * dependencies can call newInstance on its own and skip the providers.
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
 * Implementing Dagger's Factory lets this class be used as a Provider<ReceiptTabletPresenter>.
 * Nothing is cached here, so every get() ends in a new ReceiptTabletPresenter built with new.
 * Whether the dependencies inside it are shared depends on the providers, not on this class.
 */
public final class ReceiptTabletPresenter_Factory implements Factory<ReceiptTabletPresenter> {
  /**
   * Each field holds one provider, and the fields follow the presenter's constructor order. The
   * fields, the constructor parameters, create, get and newInstance all use that same sequence, so
   * adding, removing or moving a dependency means changing all five places together.
   */
  private final Provider<BuyerScopeRunner> buyerScopeRunnerProvider;

  /**
   * The field name does not match the type it supplies. This yields an AccountStatusSettings,
   * which newInstance receives as accountStatusSettings.
   */
  private final Provider<AccountStatusSettings> settingsProvider;

  /**
   * Unlike every other field, this provider is never resolved in this class. get() passes the
   * Provider object itself into the presenter, so the presenter decides when, and how many times,
   * to read the country code.
   */
  private final Provider<CountryCode> countryCodeProvider;

  private final Provider<TransactionMetrics> transactionMetricsProvider;

  private final Provider<ReceiptSender> receiptSenderProvider;

  private final Provider<TutorialPresenter> tutorialPresenterProvider;

  private final Provider<MainThread> mainThreadProvider;

  private final Provider<CustomerManagementSettings> customerManagementSettingsProvider;

  private final Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider;

  private final Provider<CardReaderHub> cardReaderHubProvider;

  private final Provider<EmvDipScreenHandler> emvDipScreenHandlerProvider;

  /**
   * Despite the field name, this yields a PhoneNumberHelper, which newInstance receives as
   * phoneNumberHelper.
   */
  private final Provider<PhoneNumberHelper> phoneNumbersProvider;

  private final Provider<PrinterStations> printerStationsProvider;

  private final Provider<CuratedImage> curatedImageProvider;

  /**
   * The value this provider yields is itself a ReceiptAutoCloseProvider object. get() unwraps only
   * the outer javax.inject Provider, and newInstance receives the result as receiptAutoClose.
   */
  private final Provider<ReceiptAutoCloseProvider> receiptAutoCloseProvider;

  private final Provider<Features> featuresProvider;

  /**
   * The type is a plain RxJava Scheduler with no qualifier here, so which scheduler arrives
   * depends entirely on how the component binds it.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<ThreadEnforcer> threadEnforcerProvider;

  /**
   * Despite the field name, this yields an OfflineModeMonitor, which newInstance receives as
   * offlineModeMonitor.
   */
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
   * Only assigns fields, without null checks and without calling any provider. A null provider
   * other than the country code one throws NullPointerException only later, when get() calls it. A
   * null country code provider is handed to the presenter as it is.
   */
  public ReceiptTabletPresenter_Factory(
      Provider<BuyerScopeRunner> buyerScopeRunnerProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<CountryCode> countryCodeProvider,
      Provider<TransactionMetrics> transactionMetricsProvider,
      Provider<ReceiptSender> receiptSenderProvider,
      Provider<TutorialPresenter> tutorialPresenterProvider,
      Provider<MainThread> mainThreadProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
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
      Provider<Transaction> transactionProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<RetrofitQueue> retrofitQueueProvider,
      Provider<EmployeeManagement> employeeManagementProvider,
      Provider<Res> resProvider,
      Provider<PrintSettings> printSettingsProvider,
      Provider<ReceiptEmailAndLoyaltyHelper> receiptEmailAndLoyaltyHelperProvider) {
    this.buyerScopeRunnerProvider = buyerScopeRunnerProvider;
    this.settingsProvider = settingsProvider;
    this.countryCodeProvider = countryCodeProvider;
    this.transactionMetricsProvider = transactionMetricsProvider;
    this.receiptSenderProvider = receiptSenderProvider;
    this.tutorialPresenterProvider = tutorialPresenterProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.customerManagementSettingsProvider = customerManagementSettingsProvider;
    this.checkoutInformationEventLoggerProvider = checkoutInformationEventLoggerProvider;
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
   * Resolution happens on every call, so the cost and side effects of all thirty provider calls
   * repeat for each presenter built.
   */
  @Override
  public ReceiptTabletPresenter get() {
    // Java evaluates these arguments left to right, so the providers are called in field order. If
    // one of them throws, the later providers are not called and no presenter is constructed.
    // Routing through newInstance keeps a single construction path shared with direct callers.
    return newInstance(
        buyerScopeRunnerProvider.get(),
        settingsProvider.get(),
        countryCodeProvider,
        transactionMetricsProvider.get(),
        receiptSenderProvider.get(),
        tutorialPresenterProvider.get(),
        mainThreadProvider.get(),
        customerManagementSettingsProvider.get(),
        checkoutInformationEventLoggerProvider.get(),
        cardReaderHubProvider.get(),
        emvDipScreenHandlerProvider.get(),
        phoneNumbersProvider.get(),
        printerStationsProvider.get(),
        curatedImageProvider.get(),
        receiptAutoCloseProvider.get(),
        featuresProvider.get(),
        mainSchedulerProvider.get(),
        threadEnforcerProvider.get(),
        offlineModeProvider.get(),
        topScreenCheckerProvider.get(),
        transactionProvider.get(),
        analyticsProvider.get(),
        tutorialCoreProvider.get(),
        buyerLocaleOverrideProvider.get(),
        buyerFlowReceiptManagerProvider.get(),
        loyaltySettingsProvider.get(),
        retrofitQueueProvider.get(),
        employeeManagementProvider.get(),
        resProvider.get(),
        printSettingsProvider.get(),
        receiptEmailAndLoyaltyHelperProvider.get());
  }

  /**
   * Static counterpart of the constructor that forwards the thirty-one providers unchanged and in
   * the same order. Like the constructor, it resolves nothing, so building the factory stays cheap
   * even when the dependencies are not.
   */
  public static ReceiptTabletPresenter_Factory create(
      Provider<BuyerScopeRunner> buyerScopeRunnerProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<CountryCode> countryCodeProvider,
      Provider<TransactionMetrics> transactionMetricsProvider,
      Provider<ReceiptSender> receiptSenderProvider,
      Provider<TutorialPresenter> tutorialPresenterProvider,
      Provider<MainThread> mainThreadProvider,
      Provider<CustomerManagementSettings> customerManagementSettingsProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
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
      Provider<Transaction> transactionProvider,
      Provider<Analytics> analyticsProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<BuyerLocaleOverride> buyerLocaleOverrideProvider,
      Provider<BuyerFlowReceiptManager> buyerFlowReceiptManagerProvider,
      Provider<LoyaltySettings> loyaltySettingsProvider,
      Provider<RetrofitQueue> retrofitQueueProvider,
      Provider<EmployeeManagement> employeeManagementProvider,
      Provider<Res> resProvider,
      Provider<PrintSettings> printSettingsProvider,
      Provider<ReceiptEmailAndLoyaltyHelper> receiptEmailAndLoyaltyHelperProvider) {
    // The argument order here must match the constructor's parameter order. The argument types
    // alone do not catch a swap between two providers of the same generic shape only when their
    // type arguments also match, and here every type argument differs.
    return new ReceiptTabletPresenter_Factory(
        buyerScopeRunnerProvider,
        settingsProvider,
        countryCodeProvider,
        transactionMetricsProvider,
        receiptSenderProvider,
        tutorialPresenterProvider,
        mainThreadProvider,
        customerManagementSettingsProvider,
        checkoutInformationEventLoggerProvider,
        cardReaderHubProvider,
        emvDipScreenHandlerProvider,
        phoneNumbersProvider,
        printerStationsProvider,
        curatedImageProvider,
        receiptAutoCloseProvider,
        featuresProvider,
        mainSchedulerProvider,
        threadEnforcerProvider,
        offlineModeProvider,
        topScreenCheckerProvider,
        transactionProvider,
        analyticsProvider,
        tutorialCoreProvider,
        buyerLocaleOverrideProvider,
        buyerFlowReceiptManagerProvider,
        loyaltySettingsProvider,
        retrofitQueueProvider,
        employeeManagementProvider,
        resProvider,
        printSettingsProvider,
        receiptEmailAndLoyaltyHelperProvider);
  }

  /**
   * Builds a presenter from values that are already resolved, bypassing the provider fields
   * entirely. The only exception is the third parameter, which stays a Provider<CountryCode>
   * because the presenter takes the provider itself. Callers must therefore pass a provider there
   * and concrete objects everywhere else.
   */
  public static ReceiptTabletPresenter newInstance(
      BuyerScopeRunner buyerScopeRunner,
      AccountStatusSettings accountStatusSettings,
      Provider<CountryCode> countryCodeProvider,
      TransactionMetrics transactionMetrics,
      ReceiptSender receiptSender,
      TutorialPresenter tutorialPresenter,
      MainThread mainThread,
      CustomerManagementSettings customerManagementSettings,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      CardReaderHub cardReaderHub,
      EmvDipScreenHandler emvDipScreenHandler,
      PhoneNumberHelper phoneNumberHelper,
      PrinterStations printerStations,
      CuratedImage curatedImage,
      ReceiptAutoCloseProvider receiptAutoClose,
      Features features,
      Scheduler mainScheduler,
      ThreadEnforcer threadEnforcer,
      OfflineModeMonitor offlineModeMonitor,
      TopScreenChecker topScreenChecker,
      Transaction transaction,
      Analytics analytics,
      TutorialCore tutorialCore,
      BuyerLocaleOverride buyerLocaleOverride,
      BuyerFlowReceiptManager buyerFlowReceiptManager,
      LoyaltySettings loyaltySettings,
      RetrofitQueue retrofitQueue,
      EmployeeManagement employeeManagement,
      Res res,
      PrintSettings printSettings,
      ReceiptEmailAndLoyaltyHelper receiptEmailAndLoyaltyHelper) {
    // Arguments are matched to the presenter's constructor by position, so this list must follow
    // that constructor's parameter order exactly. Every value, including the unresolved country
    // code provider, is passed through as it arrives, with no wrapping or checking here.
    return new ReceiptTabletPresenter(
        buyerScopeRunner,
        accountStatusSettings,
        countryCodeProvider,
        transactionMetrics,
        receiptSender,
        tutorialPresenter,
        mainThread,
        customerManagementSettings,
        checkoutInformationEventLogger,
        cardReaderHub,
        emvDipScreenHandler,
        phoneNumberHelper,
        printerStations,
        curatedImage,
        receiptAutoClose,
        features,
        mainScheduler,
        threadEnforcer,
        offlineModeMonitor,
        topScreenChecker,
        transaction,
        analytics,
        tutorialCore,
        buyerLocaleOverride,
        buyerFlowReceiptManager,
        loyaltySettings,
        retrofitQueue,
        employeeManagement,
        res,
        printSettings,
        receiptEmailAndLoyaltyHelper);
  }
}
