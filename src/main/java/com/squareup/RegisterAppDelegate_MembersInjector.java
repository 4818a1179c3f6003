/*
 * Fills the dependencies of a RegisterAppDelegate by writing its fields directly, following
 * Dagger's MembersInjector contract. The injector is built once with twenty-seven Providers, one
 * per field, and stores them without calling them, so no dependency is created or looked up when
 * the injector is built. Each call to injectMembers asks every Provider for a value and hands it
 * to a matching static inject method, which does a single field assignment. The static methods are
 * public, so other code can also set one field on its own without a Provider. Fields are written
 * in a fixed order, and nothing here reads them back or calls methods on the delegate.
 */
package com.squareup;

import com.squareup.account.LegacyAuthenticator;
import com.squareup.accountstatus.PersistentAccountStatusService;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.DeepLinkHelper;
import com.squareup.anrchaperone.AnrChaperone;
import com.squareup.badbus.BadBus;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.loader.LibraryLoader;
import com.squareup.eventstream.v2.EventstreamV2;
import com.squareup.firebase.versions.PlayServicesVersions;
import com.squareup.foregroundservice.ForegroundServiceStarter;
import com.squareup.log.MainThreadBlockedLogger;
import com.squareup.log.OhSnapBusBoy;
import com.squareup.log.OhSnapLogger;
import com.squareup.log.ReaderEventLogger;
import com.squareup.log.ReaderSessionIds;
import com.squareup.logging.RemoteLogger;
import com.squareup.ms.MsFactory;
import com.squareup.notification.NotificationWrapper;
import com.squareup.queue.QueueServiceStarter;
import com.squareup.settings.DeviceSettingsSettingsInitializer;
import com.squareup.swipe.RecorderErrorReporterListener;
import com.squareup.ui.settings.paymentdevices.CardReaderOracle;
import com.squareup.x2.MaybeSquareDevice;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.util.Set;

import javax.inject.Provider;

import shadow.mortar.Scoped;

/**
 * Holds nothing but its Providers, so one injector can serve many RegisterAppDelegate instances.
 * Injecting the same instance again overwrites every field with whatever the Providers return at
 * that time.
 */
public final class RegisterAppDelegate_MembersInjector implements MembersInjector<RegisterAppDelegate> {
  /**
   * Every field here is a Provider, not the dependency itself. get() is called only inside
   * injectMembers, so whether two injections share one object or get separate ones depends on how
   * the Provider was bound, not on this class.
   */
  private final Provider<Analytics> analyticsProvider;

  private final Provider<AnrChaperone> anrChaperoneProvider;

  private final Provider<LegacyAuthenticator> authenticatorProvider;

  private final Provider<BadBus> busProvider;

  private final Provider<CardReaderHub> cardReaderHubProvider;

  private final Provider<CardReaderOracle> cardReaderOracleProvider;

  private final Provider<DeviceSettingsSettingsInitializer> deviceSettingsSettingsInitializerProvider;

  private final Provider<OhSnapLogger> ohSnapLoggerProvider;

  private final Provider<EventstreamV2> eventStreamV2Provider;

  private final Provider<RecorderErrorReporterListener> recorderErrorReporterListenerProvider;

  private final Provider<LibraryLoader> libraryLoaderProvider;

  private final Provider<MsFactory> msFactoryProvider;

  private final Provider<OhSnapBusBoy> ohSnapBusBoyProvider;

  private final Provider<ForegroundServiceStarter> foregroundServiceStarterProvider;

  private final Provider<QueueServiceStarter> queueServiceStarterProvider;

  private final Provider<MainThreadBlockedLogger> mainThreadBlockedLoggerProvider;

  private final Provider<ReaderSessionIds> readerSessionIdsProvider;

  private final Provider<RemoteLogger> remoteLoggerProvider;

  private final Provider<DeepLinkHelper> deepLinkHelperProvider;

  private final Provider<CardReaderListeners> cardReaderListenersProvider;

  private final Provider<ReaderEventLogger> readerEventLoggerProvider;

  private final Provider<NotificationWrapper> notificationWrapperProvider;

  /**
   * The whole Set<Scoped> is one value, fetched with a single get() per injection. The delegate
   * keeps the set object that was returned, not the Provider.
   */
  private final Provider<Set<Scoped>> appScopedItemsProvider;

  /**
   * This is the boxed Boolean because Provider needs a reference type, while injectIsReaderSdk
   * takes a primitive boolean; see the unboxing in injectMembers.
   */
  private final Provider<Boolean> isReaderSdkProvider;

  private final Provider<PersistentAccountStatusService> persistentAccountStatusServiceProvider;

  private final Provider<MaybeSquareDevice> maybeSquareDeviceProvider;

  private final Provider<PlayServicesVersions> playServicesVersionsProvider;

  /**
   * Only stores the Providers, and no argument is checked for null here. A null Provider shows up
   * later as a NullPointerException when injectMembers calls get() on it.
   */
  public RegisterAppDelegate_MembersInjector(Provider<Analytics> analyticsProvider,
      Provider<AnrChaperone> anrChaperoneProvider,
      Provider<LegacyAuthenticator> authenticatorProvider, Provider<BadBus> busProvider,
      Provider<CardReaderHub> cardReaderHubProvider,
      Provider<CardReaderOracle> cardReaderOracleProvider,
      Provider<DeviceSettingsSettingsInitializer> deviceSettingsSettingsInitializerProvider,
      Provider<OhSnapLogger> ohSnapLoggerProvider, Provider<EventstreamV2> eventStreamV2Provider,
      Provider<RecorderErrorReporterListener> recorderErrorReporterListenerProvider,
      Provider<LibraryLoader> libraryLoaderProvider, Provider<MsFactory> msFactoryProvider,
      Provider<OhSnapBusBoy> ohSnapBusBoyProvider,
      Provider<ForegroundServiceStarter> foregroundServiceStarterProvider,
      Provider<QueueServiceStarter> queueServiceStarterProvider,
      Provider<MainThreadBlockedLogger> mainThreadBlockedLoggerProvider,
      Provider<ReaderSessionIds> readerSessionIdsProvider,
      Provider<RemoteLogger> remoteLoggerProvider, Provider<DeepLinkHelper> deepLinkHelperProvider,
      Provider<CardReaderListeners> cardReaderListenersProvider,
      Provider<ReaderEventLogger> readerEventLoggerProvider,
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<Set<Scoped>> appScopedItemsProvider,
      Provider<Boolean> isReaderSdkProvider,
      Provider<PersistentAccountStatusService> persistentAccountStatusServiceProvider,
      Provider<MaybeSquareDevice> maybeSquareDeviceProvider,
      Provider<PlayServicesVersions> playServicesVersionsProvider) {
    // The assignments match the parameters one to one. Every Provider type is distinct, so
    // swapping two arguments at a call site fails to compile instead of wiring the wrong
    // dependency.
    this.analyticsProvider = analyticsProvider;
    this.anrChaperoneProvider = anrChaperoneProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.busProvider = busProvider;
    this.cardReaderHubProvider = cardReaderHubProvider;
    this.cardReaderOracleProvider = cardReaderOracleProvider;
    this.deviceSettingsSettingsInitializerProvider = deviceSettingsSettingsInitializerProvider;
    this.ohSnapLoggerProvider = ohSnapLoggerProvider;
    this.eventStreamV2Provider = eventStreamV2Provider;
    this.recorderErrorReporterListenerProvider = recorderErrorReporterListenerProvider;
    this.libraryLoaderProvider = libraryLoaderProvider;
    this.msFactoryProvider = msFactoryProvider;
    this.ohSnapBusBoyProvider = ohSnapBusBoyProvider;
    this.foregroundServiceStarterProvider = foregroundServiceStarterProvider;
    this.queueServiceStarterProvider = queueServiceStarterProvider;
    this.mainThreadBlockedLoggerProvider = mainThreadBlockedLoggerProvider;
    this.readerSessionIdsProvider = readerSessionIdsProvider;
    this.remoteLoggerProvider = remoteLoggerProvider;
    this.deepLinkHelperProvider = deepLinkHelperProvider;
    this.cardReaderListenersProvider = cardReaderListenersProvider;
    this.readerEventLoggerProvider = readerEventLoggerProvider;
    this.notificationWrapperProvider = notificationWrapperProvider;
    this.appScopedItemsProvider = appScopedItemsProvider;
    this.isReaderSdkProvider = isReaderSdkProvider;
    this.persistentAccountStatusServiceProvider = persistentAccountStatusServiceProvider;
    this.maybeSquareDeviceProvider = maybeSquareDeviceProvider;
    this.playServicesVersionsProvider = playServicesVersionsProvider;
  }

  /**
   * Factory with exactly the constructor's parameters, returned as the MembersInjector interface
   * so callers need not name this class. It adds no caching, so each call yields a separate
   * injector holding the given Providers.
   */
  public static MembersInjector<RegisterAppDelegate> create(Provider<Analytics> analyticsProvider,
      Provider<AnrChaperone> anrChaperoneProvider,
      Provider<LegacyAuthenticator> authenticatorProvider, Provider<BadBus> busProvider,
      Provider<CardReaderHub> cardReaderHubProvider,
      Provider<CardReaderOracle> cardReaderOracleProvider,
      Provider<DeviceSettingsSettingsInitializer> deviceSettingsSettingsInitializerProvider,
      Provider<OhSnapLogger> ohSnapLoggerProvider, Provider<EventstreamV2> eventStreamV2Provider,
      Provider<RecorderErrorReporterListener> recorderErrorReporterListenerProvider,
      Provider<LibraryLoader> libraryLoaderProvider, Provider<MsFactory> msFactoryProvider,
      Provider<OhSnapBusBoy> ohSnapBusBoyProvider,
      Provider<ForegroundServiceStarter> foregroundServiceStarterProvider,
      Provider<QueueServiceStarter> queueServiceStarterProvider,
      Provider<MainThreadBlockedLogger> mainThreadBlockedLoggerProvider,
      Provider<ReaderSessionIds> readerSessionIdsProvider,
      Provider<RemoteLogger> remoteLoggerProvider, Provider<DeepLinkHelper> deepLinkHelperProvider,
      Provider<CardReaderListeners> cardReaderListenersProvider,
      Provider<ReaderEventLogger> readerEventLoggerProvider,
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<Set<Scoped>> appScopedItemsProvider,
      Provider<Boolean> isReaderSdkProvider,
      Provider<PersistentAccountStatusService> persistentAccountStatusServiceProvider,
      Provider<MaybeSquareDevice> maybeSquareDeviceProvider,
      Provider<PlayServicesVersions> playServicesVersionsProvider) {
    // Arguments are passed straight through in declaration order. Keeping this list aligned with
    // the constructor is what puts each Provider in its matching field.
    return new RegisterAppDelegate_MembersInjector(analyticsProvider, anrChaperoneProvider, authenticatorProvider, busProvider, cardReaderHubProvider, cardReaderOracleProvider, deviceSettingsSettingsInitializerProvider, ohSnapLoggerProvider, eventStreamV2Provider, recorderErrorReporterListenerProvider, libraryLoaderProvider, msFactoryProvider, ohSnapBusBoyProvider, foregroundServiceStarterProvider, queueServiceStarterProvider, mainThreadBlockedLoggerProvider, readerSessionIdsProvider, remoteLoggerProvider, deepLinkHelperProvider, cardReaderListenersProvider, readerEventLoggerProvider, notificationWrapperProvider, appScopedItemsProvider, isReaderSdkProvider, persistentAccountStatusServiceProvider, maybeSquareDeviceProvider, playServicesVersionsProvider);
  }

  /**
   * Gets a value from each Provider and writes it into the instance, one field at a time from
   * analytics down to playServicesVersions. If any get() throws, the fields before it keep their
   * new values and the ones after it stay as they were, so the delegate can be left partly wired.
   * A null instance is not checked up front: analyticsProvider.get() still runs first, and the
   * NullPointerException comes from the assignment inside injectAnalytics.
   */
  @Override
  public void injectMembers(RegisterAppDelegate instance) {
    // Each line evaluates its Provider before calling the static setter, so the get() calls happen
    // in exactly this top-to-bottom order. Reordering these lines changes the order in which
    // dependencies are requested.
    injectAnalytics(instance, analyticsProvider.get());
    injectAnrChaperone(instance, anrChaperoneProvider.get());
    injectAuthenticator(instance, authenticatorProvider.get());
    injectBus(instance, busProvider.get());
    injectCardReaderHub(instance, cardReaderHubProvider.get());
    injectCardReaderOracle(instance, cardReaderOracleProvider.get());
    injectDeviceSettingsSettingsInitializer(instance, deviceSettingsSettingsInitializerProvider.get());
    injectOhSnapLogger(instance, ohSnapLoggerProvider.get());
    injectEventStreamV2(instance, eventStreamV2Provider.get());
    injectRecorderErrorReporterListener(instance, recorderErrorReporterListenerProvider.get());
    injectLibraryLoader(instance, libraryLoaderProvider.get());
    injectMsFactory(instance, msFactoryProvider.get());
    injectOhSnapBusBoy(instance, ohSnapBusBoyProvider.get());
    injectForegroundServiceStarter(instance, foregroundServiceStarterProvider.get());
    injectQueueServiceStarter(instance, queueServiceStarterProvider.get());
    injectMainThreadBlockedLogger(instance, mainThreadBlockedLoggerProvider.get());
    injectReaderSessionIds(instance, readerSessionIdsProvider.get());
    injectRemoteLogger(instance, remoteLoggerProvider.get());
    injectDeepLinkHelper(instance, deepLinkHelperProvider.get());
    injectCardReaderListeners(instance, cardReaderListenersProvider.get());
    injectReaderEventLogger(instance, readerEventLoggerProvider.get());
    injectNotificationWrapper(instance, notificationWrapperProvider.get());
    // The annotation on injectAppScopedItems is not consulted here. Which Set<Scoped> arrives
    // depends only on the Provider handed to the constructor.
    injectAppScopedItems(instance, appScopedItemsProvider.get());
    // The Boolean from get() is auto-unboxed to the primitive parameter of injectIsReaderSdk. A
    // Provider returning null therefore throws NullPointerException at this line, and the three
    // fields injected after it are left unchanged.
    injectIsReaderSdk(instance, isReaderSdkProvider.get());
    injectPersistentAccountStatusService(instance, persistentAccountStatusServiceProvider.get());
    injectMaybeSquareDevice(instance, maybeSquareDeviceProvider.get());
    // Last assignment: once it returns, each of the twenty-seven fields holds the value its
    // Provider gave during this call.
    injectPlayServicesVersions(instance, playServicesVersionsProvider.get());
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.analytics")
  public static void injectAnalytics(RegisterAppDelegate instance, Analytics analytics) {
    // A plain assignment with no null check, so passing null sets the field to null instead of
    // failing.
    instance.analytics = analytics;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.anrChaperone")
  public static void injectAnrChaperone(RegisterAppDelegate instance, AnrChaperone anrChaperone) {
    instance.anrChaperone = anrChaperone;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.authenticator")
  public static void injectAuthenticator(RegisterAppDelegate instance,
      LegacyAuthenticator authenticator) {
    instance.authenticator = authenticator;
  }

  /**
   * Like the other setters, this can be called outside injectMembers to replace a single
   * dependency without touching the remaining fields.
   */
  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.bus")
  public static void injectBus(RegisterAppDelegate instance, BadBus bus) {
    instance.bus = bus;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.cardReaderHub")
  public static void injectCardReaderHub(RegisterAppDelegate instance, CardReaderHub cardReaderHub) {
    instance.cardReaderHub = cardReaderHub;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.cardReaderOracle")
  public static void injectCardReaderOracle(RegisterAppDelegate instance,
      CardReaderOracle cardReaderOracle) {
    instance.cardReaderOracle = cardReaderOracle;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.deviceSettingsSettingsInitializer")
  public static void injectDeviceSettingsSettingsInitializer(RegisterAppDelegate instance,
      DeviceSettingsSettingsInitializer deviceSettingsSettingsInitializer) {
    instance.deviceSettingsSettingsInitializer = deviceSettingsSettingsInitializer;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.ohSnapLogger")
  public static void injectOhSnapLogger(RegisterAppDelegate instance, OhSnapLogger ohSnapLogger) {
    instance.ohSnapLogger = ohSnapLogger;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.eventStreamV2")
  public static void injectEventStreamV2(RegisterAppDelegate instance,
      EventstreamV2 eventStreamV2) {
    instance.eventStreamV2 = eventStreamV2;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.recorderErrorReporterListener")
  public static void injectRecorderErrorReporterListener(RegisterAppDelegate instance,
      RecorderErrorReporterListener recorderErrorReporterListener) {
    instance.recorderErrorReporterListener = recorderErrorReporterListener;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.libraryLoader")
  public static void injectLibraryLoader(RegisterAppDelegate instance,
      LibraryLoader libraryLoader) {
    instance.libraryLoader = libraryLoader;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.msFactory")
  public static void injectMsFactory(RegisterAppDelegate instance, MsFactory msFactory) {
    instance.msFactory = msFactory;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.ohSnapBusBoy")
  public static void injectOhSnapBusBoy(RegisterAppDelegate instance, OhSnapBusBoy ohSnapBusBoy) {
    instance.ohSnapBusBoy = ohSnapBusBoy;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.foregroundServiceStarter")
  public static void injectForegroundServiceStarter(RegisterAppDelegate instance,
      ForegroundServiceStarter foregroundServiceStarter) {
    instance.foregroundServiceStarter = foregroundServiceStarter;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.queueServiceStarter")
  public static void injectQueueServiceStarter(RegisterAppDelegate instance,
      QueueServiceStarter queueServiceStarter) {
    instance.queueServiceStarter = queueServiceStarter;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.mainThreadBlockedLogger")
  public static void injectMainThreadBlockedLogger(RegisterAppDelegate instance,
      MainThreadBlockedLogger mainThreadBlockedLogger) {
    instance.mainThreadBlockedLogger = mainThreadBlockedLogger;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.readerSessionIds")
  public static void injectReaderSessionIds(RegisterAppDelegate instance,
      ReaderSessionIds readerSessionIds) {
    instance.readerSessionIds = readerSessionIds;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.remoteLogger")
  public static void injectRemoteLogger(RegisterAppDelegate instance, RemoteLogger remoteLogger) {
    instance.remoteLogger = remoteLogger;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.deepLinkHelper")
  public static void injectDeepLinkHelper(RegisterAppDelegate instance,
      DeepLinkHelper deepLinkHelper) {
    instance.deepLinkHelper = deepLinkHelper;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.cardReaderListeners")
  public static void injectCardReaderListeners(RegisterAppDelegate instance,
      CardReaderListeners cardReaderListeners) {
    instance.cardReaderListeners = cardReaderListeners;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.readerEventLogger")
  public static void injectReaderEventLogger(RegisterAppDelegate instance,
      ReaderEventLogger readerEventLogger) {
    instance.readerEventLogger = readerEventLogger;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.notificationWrapper")
  public static void injectNotificationWrapper(RegisterAppDelegate instance,
      NotificationWrapper notificationWrapper) {
    instance.notificationWrapper = notificationWrapper;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.appScopedItems")
  @ForApp
  public static void injectAppScopedItems(RegisterAppDelegate instance,
      Set<Scoped> appScopedItems) {
    // The set is stored by reference, so the delegate and the caller that passed it hold the same
    // object.
    instance.appScopedItems = appScopedItems;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.isReaderSdk")
  @IsReaderSdkApp
  public static void injectIsReaderSdk(RegisterAppDelegate instance, boolean isReaderSdk) {
    // The parameter is a primitive boolean, so the value written here is never null. Callers
    // holding a Boolean must unbox it first, with the null risk that brings.
    instance.isReaderSdk = isReaderSdk;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.persistentAccountStatusService")
  public static void injectPersistentAccountStatusService(RegisterAppDelegate instance,
      PersistentAccountStatusService persistentAccountStatusService) {
    instance.persistentAccountStatusService = persistentAccountStatusService;
  }

  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.maybeSquareDevice")
  public static void injectMaybeSquareDevice(RegisterAppDelegate instance,
      MaybeSquareDevice maybeSquareDevice) {
    instance.maybeSquareDevice = maybeSquareDevice;
  }

  /**
   * The last setter. Adding a field to RegisterAppDelegate means adding a Provider field here, a
   * constructor and create parameter in the same position in both, a call in injectMembers, and a
   * setter like this one.
   */
  @InjectedFieldSignature("com.squareup.RegisterAppDelegate.playServicesVersions")
  public static void injectPlayServicesVersions(RegisterAppDelegate instance,
      PlayServicesVersions playServicesVersions) {
    instance.playServicesVersions = playServicesVersions;
  }
}
