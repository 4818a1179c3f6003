/*
 * Builds RealSelectMethodWorkflow objects for Dagger by holding one javax.inject Provider for each
 * of the workflow's thirty constructor dependencies. The providers are handed in once, through the
 * constructor or the static create method, and are read only when get() runs. Each get() call
 * pulls one value from every provider in the constructor's parameter order and passes them to
 * newInstance, which calls the RealSelectMethodWorkflow constructor directly. newInstance can also
 * be called on its own with ready-made objects, skipping the providers. Apart from the final
 * provider fields, the factory keeps no state, so one instance can serve any number of get()
 * calls.
 */
package com.squareup.tenderpayment;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.analytics.Analytics;
import com.squareup.badbus.BadBus;
import com.squareup.buyercheckout.SelectMethodBuyerCheckoutEnabled;
import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.cardreader.DippedCardTracker;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.log.CheckoutInformationEventLogger;
import com.squareup.pauses.PauseAndResumeRegistrar;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.Transaction;
import com.squareup.payment.tender.TenderFactory;
import com.squareup.permissions.PermissionGatekeeper;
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

import java.util.Set;

import javax.inject.Provider;

import rx.Scheduler;

/**
 * Implementing dagger.internal.Factory lets a component use this object wherever a
 * Provider<RealSelectMethodWorkflow> is needed. All thirty dependency types are distinct, so
 * putting two arguments in the wrong order in any of the argument lists below fails to compile
 * instead of quietly passing the wrong object.
 */
public final class RealSelectMethodWorkflow_Factory implements Factory<RealSelectMethodWorkflow> {
  /**
   * Each field holds a provider rather than a value, so nothing is resolved when the factory is
   * built. A dependency is fetched only when get() runs, and the provider, not this class, decides
   * whether repeated fetches return the same object.
   */
  private final Provider<CardReaderHubUtils> cardReaderHubUtilsProvider;

  private final Provider<TenderCompleter> completerProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<NfcProcessor> nfcProcessorProvider;

  private final Provider<PaymentInputHandler> paymentEventHandlerProvider;

  private final Provider<AccountStatusSettings> settingsProvider;

  private final Provider<TenderFactory> tenderFactoryProvider;

  private final Provider<TenderInEdit> tenderInEditProvider;

  private final Provider<Transaction> transactionProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<OfflineModeMonitor> offlineModeMonitorProvider;

  private final Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider;

  private final Provider<PermissionGatekeeper> gateKeeperProvider;

  private final Provider<BadBus> busProvider;

  private final Provider<Features> featuresProvider;

  private final Provider<DippedCardTracker> dippedCardTrackerProvider;

  private final Provider<ChangeHudToaster> changeHudToasterProvider;

  private final Provider<CardReaderOracle> cardReaderOracleProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider;

  private final Provider<TouchEventMonitor> touchEventMonitorProvider;

  private final Provider<TutorialCore> tutorialCoreProvider;

  /**
   * This is an rx.Scheduler from RxJava 1, while the preference type below comes from
   * rx-preferences2. The two libraries' types are unrelated, so a scheduler from the other RxJava
   * line cannot be bound here.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<PauseAndResumeRegistrar> pauseAndResumeRegistrarProvider;

  /**
   * The provider yields the Preference handle itself rather than a snapshot of the string set. The
   * workflow can therefore read or write the stored set later and sees its value at that moment,
   * not its value when the workflow was built.
   */
  private final Provider<Preference<Set<String>>> showModalListProvider;

  private final Provider<ManualCardEntryScreenDataHelper> manualCardEntryScreenDataHelperProvider;

  private final Provider<SwipeValidator> swipeValidatorProvider;

  private final Provider<SelectMethodBuyerCheckoutEnabled> selectMethodBuyerCheckoutEnabledProvider;

  private final Provider<SelectMethodScreensFactory> selectMethodScreensFactoryProvider;

  private final Provider<SelectMethodWorkflowScreenDataRenderer> screenDataRendererProvider;

  /**
   * The providers are stored without null checks. A null provider goes unnoticed until get()
   * dereferences it, and then fails with a NullPointerException.
   */
  public RealSelectMethodWorkflow_Factory(
      Provider<CardReaderHubUtils> cardReaderHubUtilsProvider,
      Provider<TenderCompleter> completerProvider,
      Provider<Device> deviceProvider,
      Provider<NfcProcessor> nfcProcessorProvider,
      Provider<PaymentInputHandler> paymentEventHandlerProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<TenderFactory> tenderFactoryProvider,
      Provider<TenderInEdit> tenderInEditProvider,
      Provider<Transaction> transactionProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider,
      Provider<PermissionGatekeeper> gateKeeperProvider,
      Provider<BadBus> busProvider,
      Provider<Features> featuresProvider,
      Provider<DippedCardTracker> dippedCardTrackerProvider,
      Provider<ChangeHudToaster> changeHudToasterProvider,
      Provider<CardReaderOracle> cardReaderOracleProvider,
      Provider<Analytics> analyticsProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<TouchEventMonitor> touchEventMonitorProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<PauseAndResumeRegistrar> pauseAndResumeRegistrarProvider,
      Provider<Preference<Set<String>>> showModalListProvider,
      Provider<ManualCardEntryScreenDataHelper> manualCardEntryScreenDataHelperProvider,
      Provider<SwipeValidator> swipeValidatorProvider,
      Provider<SelectMethodBuyerCheckoutEnabled> selectMethodBuyerCheckoutEnabledProvider,
      Provider<SelectMethodScreensFactory> selectMethodScreensFactoryProvider,
      Provider<SelectMethodWorkflowScreenDataRenderer> screenDataRendererProvider) {
    // Every final field must be assigned exactly once in this constructor, or the class will not
    // compile. A new dependency therefore needs a field, a constructor parameter, an assignment,
    // and matching entries in create, get() and newInstance.
    this.cardReaderHubUtilsProvider = cardReaderHubUtilsProvider;
    this.completerProvider = completerProvider;
    this.deviceProvider = deviceProvider;
    this.nfcProcessorProvider = nfcProcessorProvider;
    this.paymentEventHandlerProvider = paymentEventHandlerProvider;
    this.settingsProvider = settingsProvider;
    this.tenderFactoryProvider = tenderFactoryProvider;
    this.tenderInEditProvider = tenderInEditProvider;
    this.transactionProvider = transactionProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.offlineModeMonitorProvider = offlineModeMonitorProvider;
    this.x2SellerScreenRunnerProvider = x2SellerScreenRunnerProvider;
    this.gateKeeperProvider = gateKeeperProvider;
    this.busProvider = busProvider;
    this.featuresProvider = featuresProvider;
    this.dippedCardTrackerProvider = dippedCardTrackerProvider;
    this.changeHudToasterProvider = changeHudToasterProvider;
    this.cardReaderOracleProvider = cardReaderOracleProvider;
    this.analyticsProvider = analyticsProvider;
    this.checkoutInformationEventLoggerProvider = checkoutInformationEventLoggerProvider;
    this.touchEventMonitorProvider = touchEventMonitorProvider;
    this.tutorialCoreProvider = tutorialCoreProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.pauseAndResumeRegistrarProvider = pauseAndResumeRegistrarProvider;
    this.showModalListProvider = showModalListProvider;
    this.manualCardEntryScreenDataHelperProvider = manualCardEntryScreenDataHelperProvider;
    this.swipeValidatorProvider = swipeValidatorProvider;
    this.selectMethodBuyerCheckoutEnabledProvider = selectMethodBuyerCheckoutEnabledProvider;
    this.selectMethodScreensFactoryProvider = selectMethodScreensFactoryProvider;
    this.screenDataRendererProvider = screenDataRendererProvider;
  }

  /**
   * Each call creates a new RealSelectMethodWorkflow, because nothing is cached at this level.
   * Sharing one workflow needs scoping on the binding that uses this factory.
   */
  @Override
  public RealSelectMethodWorkflow get() {
    // Java evaluates arguments left to right, so the providers are called in exactly this order,
    // from cardReaderHubUtilsProvider first to screenDataRendererProvider last. If, say, the fifth
    // provider throws, providers six through thirty are never called and no workflow is built. A
    // provider with side effects therefore sees them happen in this sequence.
    return newInstance(cardReaderHubUtilsProvider.get(), completerProvider.get(), deviceProvider.get(), nfcProcessorProvider.get(), paymentEventHandlerProvider.get(), settingsProvider.get(), tenderFactoryProvider.get(), tenderInEditProvider.get(), transactionProvider.get(), connectivityMonitorProvider.get(), offlineModeMonitorProvider.get(), x2SellerScreenRunnerProvider.get(), gateKeeperProvider.get(), busProvider.get(), featuresProvider.get(), dippedCardTrackerProvider.get(), changeHudToasterProvider.get(), cardReaderOracleProvider.get(), analyticsProvider.get(), checkoutInformationEventLoggerProvider.get(), touchEventMonitorProvider.get(), tutorialCoreProvider.get(), mainSchedulerProvider.get(), pauseAndResumeRegistrarProvider.get(), showModalListProvider.get(), manualCardEntryScreenDataHelperProvider.get(), swipeValidatorProvider.get(), selectMethodBuyerCheckoutEnabledProvider.get(), selectMethodScreensFactoryProvider.get(), screenDataRendererProvider.get());
  }

  /**
   * This static entry point only forwards the thirty providers to the constructor, so callers
   * never use the constructor directly. It adds no validation, caching or defaults, and each call
   * returns a separate factory.
   */
  public static RealSelectMethodWorkflow_Factory create(
      Provider<CardReaderHubUtils> cardReaderHubUtilsProvider,
      Provider<TenderCompleter> completerProvider,
      Provider<Device> deviceProvider,
      Provider<NfcProcessor> nfcProcessorProvider,
      Provider<PaymentInputHandler> paymentEventHandlerProvider,
      Provider<AccountStatusSettings> settingsProvider,
      Provider<TenderFactory> tenderFactoryProvider,
      Provider<TenderInEdit> tenderInEditProvider,
      Provider<Transaction> transactionProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<OfflineModeMonitor> offlineModeMonitorProvider,
      Provider<MaybeX2SellerScreenRunner> x2SellerScreenRunnerProvider,
      Provider<PermissionGatekeeper> gateKeeperProvider,
      Provider<BadBus> busProvider,
      Provider<Features> featuresProvider,
      Provider<DippedCardTracker> dippedCardTrackerProvider,
      Provider<ChangeHudToaster> changeHudToasterProvider,
      Provider<CardReaderOracle> cardReaderOracleProvider,
      Provider<Analytics> analyticsProvider,
      Provider<CheckoutInformationEventLogger> checkoutInformationEventLoggerProvider,
      Provider<TouchEventMonitor> touchEventMonitorProvider,
      Provider<TutorialCore> tutorialCoreProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<PauseAndResumeRegistrar> pauseAndResumeRegistrarProvider,
      Provider<Preference<Set<String>>> showModalListProvider,
      Provider<ManualCardEntryScreenDataHelper> manualCardEntryScreenDataHelperProvider,
      Provider<SwipeValidator> swipeValidatorProvider,
      Provider<SelectMethodBuyerCheckoutEnabled> selectMethodBuyerCheckoutEnabledProvider,
      Provider<SelectMethodScreensFactory> selectMethodScreensFactoryProvider,
      Provider<SelectMethodWorkflowScreenDataRenderer> screenDataRendererProvider) {
    // These arguments are passed in the same order as the constructor's parameters. Because every
    // type differs, the compiler would catch any mismatch after a reorder.
    return new RealSelectMethodWorkflow_Factory(cardReaderHubUtilsProvider, completerProvider, deviceProvider, nfcProcessorProvider, paymentEventHandlerProvider, settingsProvider, tenderFactoryProvider, tenderInEditProvider, transactionProvider, connectivityMonitorProvider, offlineModeMonitorProvider, x2SellerScreenRunnerProvider, gateKeeperProvider, busProvider, featuresProvider, dippedCardTrackerProvider, changeHudToasterProvider, cardReaderOracleProvider, analyticsProvider, checkoutInformationEventLoggerProvider, touchEventMonitorProvider, tutorialCoreProvider, mainSchedulerProvider, pauseAndResumeRegistrarProvider, showModalListProvider, manualCardEntryScreenDataHelperProvider, swipeValidatorProvider, selectMethodBuyerCheckoutEnabledProvider, selectMethodScreensFactoryProvider, screenDataRendererProvider);
  }

  /**
   * Builds the workflow from objects that are already resolved, with no providers involved. It
   * serves get() and any caller that already holds all thirty instances. It is static and does not
   * touch the factory's fields, so it works without a factory instance.
   */
  public static RealSelectMethodWorkflow newInstance(CardReaderHubUtils cardReaderHubUtils,
      TenderCompleter completer, Device device, NfcProcessor nfcProcessor,
      PaymentInputHandler paymentEventHandler, AccountStatusSettings settings,
      TenderFactory tenderFactory, TenderInEdit tenderInEdit, Transaction transaction,
      ConnectivityMonitor connectivityMonitor, OfflineModeMonitor offlineModeMonitor,
      MaybeX2SellerScreenRunner x2SellerScreenRunner, PermissionGatekeeper gateKeeper, BadBus bus,
      Features features, DippedCardTracker dippedCardTracker, ChangeHudToaster changeHudToaster,
      CardReaderOracle cardReaderOracle, Analytics analytics,
      CheckoutInformationEventLogger checkoutInformationEventLogger,
      TouchEventMonitor touchEventMonitor, TutorialCore tutorialCore, Scheduler mainScheduler,
      PauseAndResumeRegistrar pauseAndResumeRegistrar, Preference<Set<String>> showModalList,
      ManualCardEntryScreenDataHelper manualCardEntryScreenDataHelper, SwipeValidator swipeValidator,
      SelectMethodBuyerCheckoutEnabled selectMethodBuyerCheckoutEnabled,
      SelectMethodScreensFactory selectMethodScreensFactory,
      SelectMethodWorkflowScreenDataRenderer screenDataRenderer) {
    // The argument order must follow the RealSelectMethodWorkflow constructor exactly. Every
    // argument is passed through as is, so any null given to newInstance reaches the workflow
    // unchanged, and the workflow is responsible for rejecting it.
    return new RealSelectMethodWorkflow(cardReaderHubUtils, completer, device, nfcProcessor, paymentEventHandler, settings, tenderFactory, tenderInEdit, transaction, connectivityMonitor, offlineModeMonitor, x2SellerScreenRunner, gateKeeper, bus, features, dippedCardTracker, changeHudToaster, cardReaderOracle, analytics, checkoutInformationEventLogger, touchEventMonitor, tutorialCore, mainScheduler, pauseAndResumeRegistrar, showModalList, manualCardEntryScreenDataHelper, swipeValidator, selectMethodBuyerCheckoutEnabled, selectMethodScreensFactory, screenDataRenderer);
  }
}
