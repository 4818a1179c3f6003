/*
 * Supplies SelectMethodStateWorkflow instances to the dependency graph from twenty-eight providers
 * covering analytics, card reader and NFC input, connectivity and offline state, permissions,
 * screen rendering, tender handling and the current transaction. The constructor and create() only
 * store providers, so building this factory resolves nothing. Each get() call queries every
 * provider once and passes the results, in a fixed order, to newInstance(), which calls the
 * workflow constructor. Several of these dependencies are also passed to
 * SelectMethodWorkflowServices, which the workflow receives as one more argument.
 */
package com.squareup.tenderpayment;

import com.squareup.analytics.Analytics;
import com.squareup.badbus.BadBus;
import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.cardreader.DippedCardTracker;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.pauses.PauseAndResumeRegistrar;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.permissionworkflow.PermissionWorkflow;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.swipe.SwipeValidator;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.TouchEventMonitor;
import com.squareup.ui.main.errors.PaymentInputHandler;
import com.squareup.ui.settings.paymentdevices.CardReaderOracle;
import com.squareup.util.Device;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectMethodStateWorkflow_Factory implements Factory<SelectMethodStateWorkflow> {
  /**
   * Each field holds a provider, not a resolved value, so a dependency is looked up only when
   * get() runs and again on every later call.
   */
  private final Provider<Analytics> analyticsProvider;

  /**
   * Typed as BadBus but named busProvider; the workflow receives the resolved value as its bus
   * argument.
   */
  private final Provider<BadBus> busProvider;

  private final Provider<CardReaderHubUtils> cardReaderHubUtilsProvider;

  private final Provider<CardReaderOracle> cardReaderOracleProvider;

  /**
   * The same ChangeHudToaster type is also passed to SelectMethodWorkflowServices, which reaches
   * the workflow through servicesProvider, so the workflow can hold a toaster both directly and
   * inside its services. Whether those are one object depends on the binding.
   */
  private final Provider<ChangeHudToaster> changeHudToasterProvider;

  private final Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider;

  /**
   * The name differs from its type: this provider resolves to a TenderCompleter, passed to the
   * workflow as completer.
   */
  private final Provider<TenderCompleter> completerProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<DippedCardTracker> dippedCardTrackerProvider;

  private final Provider<Features> featuresProvider;

  /**
   * Resolves to the helper the workflow uses for manual card entry screen data; the factory only
   * forwards it.
   */
  private final Provider<ManualCardEntryScreenDataHelper> manualCardEntryScreenDataHelperProvider;

  private final Provider<NfcProcessor> nfcProcessorProvider;

  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  private final Provider<PauseAndResumeRegistrar> pauseAndResumeRegistrarProvider;

  private final Provider<PaymentInputHandler> paymentInputHandlerProvider;

  private final Provider<PermissionWorkflow> permissionWorkflowProvider;

  /**
   * Resolving this provider can in turn build a SelectMethodWorkflowRenderer with its ten
   * dependencies, because SelectMethodWorkflowScreenDataRenderer takes that renderer in its
   * constructor.
   */
  private final Provider<SelectMethodWorkflowScreenDataRenderer> screenDataRendererProvider;

  /**
   * Resolves to the factory that SelectMethodScreensFactory_Factory builds from an analytics sink
   * and a money formatter.
   */
  private final Provider<SelectMethodScreensFactory> selectMethodScreensFactoryProvider;

  /**
   * SelectMethodWorkflowServices is built from eleven dependencies. Nine of them, including the
   * transaction, tender in edit, tender factory and completer, also appear directly in this
   * factory's list.
   */
  private final Provider<SelectMethodWorkflowServices> servicesProvider;

  /**
   * Typed as AccountStatusSettings although the field is named settingsProvider. The workflow
   * receives it as settings.
   */
  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<SwipeValidator> swipeValidatorProvider;

  private final Provider<TenderFactory> tenderFactoryProvider;

  private final Provider<TenderInEdit> tenderInEditProvider;

  private final Provider<TouchEventMonitor> touchEventMonitorProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<TutorialCore> tutorialCoreProvider;

  /**
   * Resolves to a MaybeX2SellerScreenRunner, which services also receives, so the workflow can
   * reach it by two paths.
   */
  private final Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider;

  /**
   * Parameters run in alphabetical order of their names, and get(), create() and newInstance()
   * keep that order. Adding a dependency means inserting it at the same position in all four
   * places and in the workflow constructor.
   */
  public SelectMethodStateWorkflow_Factory(Provider<Analytics> analyticsProvider,
      Provider<BadBus> busProvider, Provider<CardReaderHubUtils> cardReaderHubUtilsProvider,
      Provider<CardReaderOracle> cardReaderOracleProvider,
      Provider<ChangeHudToaster> changeHudToasterProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<TenderCompleter> completerProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider, Provider<Device> deviceProvider,
      Provider<DippedCardTracker> dippedCardTrackerProvider, Provider<Features> featuresProvider,
      Provider<ManualCardEntryScreenDataHelper> manualCardEntryScreenDataHelperProvider,
      Provider<NfcProcessor> nfcProcessorProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<PauseAndResumeRegistrar> pauseAndResumeRegistrarProvider,
      Provider<PaymentInputHandler> paymentInputHandlerProvider,
      Provider<PermissionWorkflow> permissionWorkflowProvider,
      Provider<SelectMethodWorkflowScreenDataRenderer> screenDataRendererProvider,
      Provider<SelectMethodScreensFactory> selectMethodScreensFactoryProvider,
      Provider<SelectMethodWorkflowServices> servicesProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<SwipeValidator> swipeValidatorProvider, Provider<TenderFactory> tenderFactoryProvider,
      Provider<TenderInEdit> tenderInEditProvider,
      Provider<TouchEventMonitor> touchEventMonitorProvider,
      Provider<Transaction> transactionProvider, Provider<TutorialCore> tutorialCoreProvider,
      Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider) {
    // Assignments only, with no null checks, so a null provider is not detected here and fails
    // only when get() dereferences it.
    this.analyticsProvider = analyticsProvider;
    this.busProvider = busProvider;
    this.cardReaderHubUtilsProvider = cardReaderHubUtilsProvider;
    this.cardReaderOracleProvider = cardReaderOracleProvider;
    this.changeHudToasterProvider = changeHudToasterProvider;
    this.checkoutInformationEventLoggerProvider = checkoutInformationEventLoggerProvider;
    this.completerProvider = completerProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.deviceProvider = deviceProvider;
    this.dippedCardTrackerProvider = dippedCardTrackerProvider;
    this.featuresProvider = featuresProvider;
    this.manualCardEntryScreenDataHelperProvider = manualCardEntryScreenDataHelperProvider;
    this.nfcProcessorProvider = nfcProcessorProvider;
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
    this.pauseAndResumeRegistrarProvider = pauseAndResumeRegistrarProvider;
    this.paymentInputHandlerProvider = paymentInputHandlerProvider;
    this.permissionWorkflowProvider = permissionWorkflowProvider;
    this.screenDataRendererProvider = screenDataRendererProvider;
    this.selectMethodScreensFactoryProvider = selectMethodScreensFactoryProvider;
    this.servicesProvider = servicesProvider;
    this.settingsProvider = settingsProvider;
    this.swipeValidatorProvider = swipeValidatorProvider;
    this.tenderFactoryProvider = tenderFactoryProvider;
    this.tenderInEditProvider = tenderInEditProvider;
    this.touchEventMonitorProvider = touchEventMonitorProvider;
    this.transactionProvider = transactionProvider;
    this.tutorialCoreProvider = tutorialCoreProvider;
    this.x2SellerScreenRunnerProvider = x2SellerScreenRunnerProvider;
  }

  @Override
  public SelectMethodStateWorkflow get() {
    // Java evaluates the arguments left to right, so the providers are queried in the listed
    // order. If one throws, the earlier ones have already been resolved, and no workflow is built.
    // Each successful call returns a new SelectMethodStateWorkflow.
    return newInstance(analyticsProvider.get(), busProvider.get(), cardReaderHubUtilsProvider.get(), cardReaderOracleProvider.get(), changeHudToasterProvider.get(), checkoutInformationEventLoggerProvider.get(), completerProvider.get(), connectivityMonitorProvider.get(), deviceProvider.get(), dippedCardTrackerProvider.get(), featuresProvider.get(), manualCardEntryScreenDataHelperProvider.get(), nfcProcessorProvider.get(), offlineModeMonitorProvider.get(), pauseAndResumeRegistrarProvider.get(), paymentInputHandlerProvider.get(), permissionWorkflowProvider.get(), screenDataRendererProvider.get(), selectMethodScreensFactoryProvider.get(), servicesProvider.get(), settingsProvider.get(), swipeValidatorProvider.get(), tenderFactoryProvider.get(), tenderInEditProvider.get(), touchEventMonitorProvider.get(), transactionProvider.get(), tutorialCoreProvider.get(), x2SellerScreenRunnerProvider.get());
  }

  /**
   * Static entry point taking the same twenty-eight providers as the constructor, in the same
   * order. Like the constructor, it resolves none of them.
   */
  public static SelectMethodStateWorkflow_Factory create(Provider<Analytics> analyticsProvider,
      Provider<BadBus> busProvider, Provider<CardReaderHubUtils> cardReaderHubUtilsProvider,
      Provider<CardReaderOracle> cardReaderOracleProvider,
      Provider<ChangeHudToaster> changeHudToasterProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<TenderCompleter> completerProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider, Provider<Device> deviceProvider,
      Provider<DippedCardTracker> dippedCardTrackerProvider, Provider<Features> featuresProvider,
      Provider<ManualCardEntryScreenDataHelper> manualCardEntryScreenDataHelperProvider,
      Provider<NfcProcessor> nfcProcessorProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<PauseAndResumeRegistrar> pauseAndResumeRegistrarProvider,
      Provider<PaymentInputHandler> paymentInputHandlerProvider,
      Provider<PermissionWorkflow> permissionWorkflowProvider,
      Provider<SelectMethodWorkflowScreenDataRenderer> screenDataRendererProvider,
      Provider<SelectMethodScreensFactory> selectMethodScreensFactoryProvider,
      Provider<SelectMethodWorkflowServices> servicesProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<SwipeValidator> swipeValidatorProvider, Provider<TenderFactory> tenderFactoryProvider,
      Provider<TenderInEdit> tenderInEditProvider,
      Provider<TouchEventMonitor> touchEventMonitorProvider,
      Provider<Transaction> transactionProvider, Provider<TutorialCore> tutorialCoreProvider,
      Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider) {
    // Forwards the providers positionally to the constructor. Every parameter has a distinct
    // generic Provider type, so swapping two of them here would not compile.
    return new SelectMethodStateWorkflow_Factory(analyticsProvider, busProvider, cardReaderHubUtilsProvider, cardReaderOracleProvider, changeHudToasterProvider, checkoutInformationEventLoggerProvider, completerProvider, connectivityMonitorProvider, deviceProvider, dippedCardTrackerProvider, featuresProvider, manualCardEntryScreenDataHelperProvider, nfcProcessorProvider, offlineModeMonitorProvider, pauseAndResumeRegistrarProvider, paymentInputHandlerProvider, permissionWorkflowProvider, screenDataRendererProvider, selectMethodScreensFactoryProvider, servicesProvider, settingsProvider, swipeValidatorProvider, tenderFactoryProvider, tenderInEditProvider, touchEventMonitorProvider, transactionProvider, tutorialCoreProvider, x2SellerScreenRunnerProvider);
  }

  /**
   * Proxies {@link SelectMethodStateWorkflow#SelectMethodStateWorkflow}.
   */
  public static SelectMethodStateWorkflow newInstance(Analytics analytics, BadBus bus,
      CardReaderHubUtils cardReaderHubUtils, CardReaderOracle cardReaderOracle,
      ChangeHudToaster changeHudToaster,
      CheckoutInformationEventLogger checkoutInformationEventLogger, TenderCompleter completer,
      ConnectivityMonitor connectivityMonitor, Device device, DippedCardTracker dippedCardTracker,
      Features features, ManualCardEntryScreenDataHelper manualCardEntryScreenDataHelper,
      NfcProcessor nfcProcessor, OfflineModeMonitor offlineModeMonitor,
      PauseAndResumeRegistrar pauseAndResumeRegistrar, PaymentInputHandler paymentInputHandler,
      PermissionWorkflow permissionWorkflow,
      SelectMethodWorkflowScreenDataRenderer screenDataRenderer,
      SelectMethodScreensFactory selectMethodScreensFactory, SelectMethodWorkflowServices services,
      AccountStatusSettings settings, SwipeValidator swipeValidator, TenderFactory tenderFactory,
      TenderInEdit tenderInEdit, TouchEventMonitor touchEventMonitor, Transaction transaction,
      TutorialCore tutorialCore, MaybeX2SellerScreenRunner x2SellerScreenRunner) {
    // Arguments are positional and must follow the SelectMethodStateWorkflow constructor's
    // parameter order. Callers that already hold resolved objects can use this method to build a
    // workflow without any providers.
    return new SelectMethodStateWorkflow(analytics, bus, cardReaderHubUtils, cardReaderOracle, changeHudToaster, checkoutInformationEventLogger, completer, connectivityMonitor, device, dippedCardTracker, features, manualCardEntryScreenDataHelper, nfcProcessor, offlineModeMonitor, pauseAndResumeRegistrar, paymentInputHandler, permissionWorkflow, screenDataRenderer, selectMethodScreensFactory, services, settings, swipeValidator, tenderFactory, tenderInEdit, touchEventMonitor, transaction, tutorialCore, x2SellerScreenRunner);
  }
}
