/*
 * Boots the application process and owns its Dagger and Mortar scopes. onCreate checks that the
 * installed package matches the build, installs a process-wide crash reporter and
 * uncaught-exception handler, and warms up classes. createAppScope then builds the app component
 * and a root Mortar scope, injects this delegate's fields from it, and registers the delegate,
 * which makes Mortar call onEnterScope to wire card reader listeners and app-scoped items.
 * onEnterScope also subscribes to the authenticator's logged-in status, creating a child logged-in
 * scope on log in and destroying it on log out. getSystemService serves the app scope's services,
 * and getLoggedInMortarScope exposes the child scope, throwing NotLoggedInException while none
 * exists.
 */
package com.squareup;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.squareup.accessibility.AccessibilityEnabledEvent;
import com.squareup.account.DefaultLogInResponseCache;
import com.squareup.account.LegacyAuthenticator;
import com.squareup.account.LoggedInStatusProvider;
import com.squareup.accountstatus.PersistentAccountStatusService;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.DeepLinkHelper;
import com.squareup.analytics.GooglePlayServicesAvailabilityEvent;
import com.squareup.analytics.RegisterErrorName;
import com.squareup.analytics.event.v1.NotificationChannelEvent;
import com.squareup.android.util.RealPosBuild;
import com.squareup.anrchaperone.AnrChaperone;
import com.squareup.anrchaperone.ApplicationNotResponding;
import com.squareup.api.ReaderSdkInitEvent;
import com.squareup.api.rpc.RequestBatch;
import com.squareup.app.HasOnCreate;
import com.squareup.badbus.BadBus;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderListeners;
import com.squareup.cardreader.loader.LibraryLoader;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.Components;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dipper.events.DipperEvent;
import com.squareup.eventstream.v2.EventstreamV2;
import com.squareup.firebase.versions.PlayServicesVersions;
import com.squareup.foregroundservice.ForegroundServiceStarter;
import com.squareup.leakcanary.ScopedObjectWatcher;
import com.squareup.leakfix.AndroidLeaks;
import com.squareup.log.BugsnagCrashReporter;
import com.squareup.log.CrashReporter;
import com.squareup.log.MainThreadBlockedLogger;
import com.squareup.log.OhSnapBusBoy;
import com.squareup.log.OhSnapEvent;
import com.squareup.log.OhSnapLogger;
import com.squareup.log.ReaderEventLogger;
import com.squareup.log.ReaderSessionIds;
import com.squareup.log.RegisterExceptionHandler;
import com.squareup.logging.Loggers;
import com.squareup.logging.RemoteLog;
import com.squareup.logging.RemoteLogger;
import com.squareup.ms.MsFactory;
import com.squareup.notification.Channels;
import com.squareup.notification.NotificationWrapper;
import com.squareup.protos.client.flipper.GetTicketRequest;
import com.squareup.protos.client.flipper.GetTicketResponse;
import com.squareup.protos.client.flipper.SafetyNetStartAttestationResponse;
import com.squareup.protos.client.tickets.v2.ListResponse;
import com.squareup.queue.QueueServiceStarter;
import com.squareup.sdk.reader.api.R;
import com.squareup.sdk.reader.internal.AppBootstrap;
import com.squareup.sdk.reader.internal.SdkFactory;
import com.squareup.settings.DeviceSettingsSettingsInitializer;
import com.squareup.swipe.RecorderErrorReporterListener;
import com.squareup.toast.ToastTokenFix;
import com.squareup.ui.settings.paymentdevices.CardReaderOracle;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.PosBuild;
import com.squareup.util.Preconditions;
import com.squareup.util.X2Build;
import com.squareup.x2.MaybeSquareDevice;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.NotImplementedError;
import kotlin.Unit;

import shadow.com.bugsnag.android.Severity;
import shadow.com.squareup.mortar.AppContextWrapper;
import shadow.com.squareup.mortar.AppServiceProvider;
import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.timber.log.Timber;

/**
 * Creates and destroys app and logged in scopes, provides access to them via
 * {@link AppServiceProvider} and Mortar system service APIs, exposes {@link LoggedInMortarContext},
 * performs static initialization.
 *
 * Impl notes:
 * The app scope is provided by {@link #getSystemService(String)} (implements Mortar's service
 * provider protocol)
 */
public class RegisterAppDelegate
    implements LoggedInMortarContext, Scoped, AppDelegate, AppBootstrap, AppServiceProvider,
               HasOnCreate {

  private static final String BETA_BUILD_TYPE = "beta";
  /**
   * Static so it is shared by every delegate in the process: installExceptionHandler creates it
   * only while it is null. It must be set before warmUpProtoClasses and createAppScope read it.
   */
  protected static volatile CrashReporter crashReporter;

  /**
   * Created in onCreate before createAppScope, which passes it to AppBootstrapModule and adds
   * resumed/paused listeners to it.
   */
  private ActivityListener activityListener;

  /**
   * Set in createAppScope and cleared in onExitScope; getSdkFactory returns whatever it holds at
   * the time of the call.
   */
  private volatile RegisterAppDelegateAppComponent appComponent;

  private final Class<? extends RegisterAppDelegateAppComponent> appComponentClass;
  /**
   * Injected fields stay null until inject() runs inside createAppScope, so onCreate reads them
   * only after that call.
   */
  @Inject Analytics analytics;
  @Inject AnrChaperone anrChaperone;
  /**
   * Each item is registered with the app scope in onEnterScope, so it enters and exits with that
   * scope.
   */
  @Inject @ForApp Set<Scoped> appScopedItems;
  @Inject BadBus bus;
  @Inject CardReaderHub cardReaderHub;
  @Inject CardReaderListeners cardReaderListeners;
  @Inject CardReaderOracle cardReaderOracle;
  @Inject DeepLinkHelper deepLinkHelper;
  @Inject DeviceSettingsSettingsInitializer deviceSettingsSettingsInitializer;
  @Inject EventstreamV2 eventStreamV2;
  @Inject ForegroundServiceStarter foregroundServiceStarter;
  @Inject LibraryLoader libraryLoader;
  @Inject MainThreadBlockedLogger mainThreadBlockedLogger;
  @Inject MaybeSquareDevice maybeSquareDevice;
  @Inject MsFactory msFactory;
  @Inject NotificationWrapper notificationWrapper;
  @Inject OhSnapBusBoy ohSnapBusBoy;
  @Inject OhSnapLogger ohSnapLogger;
  @Inject PersistentAccountStatusService persistentAccountStatusService;
  @Inject PlayServicesVersions playServicesVersions;
  @Inject QueueServiceStarter queueServiceStarter;
  @Inject ReaderSessionIds readerSessionIds;
  @Inject RecorderErrorReporterListener recorderErrorReporterListener;
  @Inject RemoteLogger remoteLogger;
  @Inject LegacyAuthenticator authenticator;
  @Inject ReaderEventLogger readerEventLogger;
  @Inject @IsReaderSdkApp boolean isReaderSdk;

  /**
   * Kept so createAppScope can hand the app component to the handler through resolveDependencies.
   */
  private RegisterExceptionHandler exceptionHandler;

  protected final Application application;
  /**
   * Root Mortar scope; null before createAppScope and after destroyApplicationScope, when
   * getSystemService finds no scope services.
   */
  private MortarScope applicationScope;
  private final boolean emailSupportLedgerEnabled;

  /**
   * Set first in onCreate because jumpShipWhenAppIsSinking and createExceptionHandler both read
   * it.
   */
  private PosBuild posBuild;

  /**
   * Child of the app scope, set by onAuthenticated and cleared on log out. Its null state is what
   * guards against a double log in and what getLoggedInMortarScope checks.
   */
  private MortarScope loggedInScope;
  /**
   * The process' startup uptime, taken from {@link SystemClock#uptimeMillis()}.
   */
  private static final long processStartupUptimeMs = SystemClock.uptimeMillis();

  public RegisterAppDelegate(
      Application application,
      Class<? extends RegisterAppDelegateAppComponent> appComponentClass) {
    // Delegates with emailSupportLedgerEnabled set to false.
    this(application, appComponentClass, false /* emailSupportLedgerEnabled */);
  }

  public RegisterAppDelegate(Application application,
      Class<? extends RegisterAppDelegateAppComponent> appComponentClass,
      boolean emailSupportLedgerEnabled) {
    this.application = application;
    this.appComponentClass = appComponentClass;
    this.emailSupportLedgerEnabled = emailSupportLedgerEnabled;
    // Installs this delegate with AppContextWrapper for the application; inject and
    // onAuthenticated later find their components through AppContextWrapper.appContext().
    AppContextWrapper.install(application, this);
  }

  /**
   * Order matters: posBuild before the version check, the exception handler before createAppScope,
   * and injected fields only after createAppScope.
   */
  @Override public void onCreate() {
    posBuild = new RealPosBuild(application);

    // Runs before any other setup because a failed check ends the process.
    jumpShipWhenAppIsSinking();

    // Debug logging is planted only on Square devices.
    if (X2Build.isSquareDevice()) {
      Timber.plant(new Timber.DebugTree());
    }

    // Must precede warmUpProtoClasses, which logs through crashReporter, and createAppScope, which
    // calls exceptionHandler.resolveDependencies.
    exceptionHandler = installExceptionHandler();

    warmUpProtoClasses();
    warmUpGson();
    AndroidThreeTen.init(application);

    // Registered with the Application so it sees every activity's lifecycle; must exist before
    // createAppScope uses it.
    activityListener = new ActivityListener();
    application.registerActivityLifecycleCallbacks(activityListener);

    AndroidLeaks.plugLeaks(application);

    createAppScope();

    // deepLinkHelper is injected, so this call only works after createAppScope.
    deepLinkHelper.init();

    // On a detected hang, logs an analytics error and a remote warning; the lambda returns
    // Unit.INSTANCE to satisfy the Kotlin function type.
    anrChaperone.supervise(() -> {
      analytics.logError(RegisterErrorName.APPLICATION_NOT_RESPONDING);
      RemoteLog.w(new ApplicationNotResponding());
      return Unit.INSTANCE;
    });

    // Notification channels exist only from API 26 (O), so channel creation and logging are
    // skipped on older devices.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationWrapper.createDefaultNotificationChannels(application, Channels.values());
      logNotificationChannelAttributes(application);
    }

    ToastTokenFix.swallowToastBadTokenExceptions();

    if (isReaderSdk) {
      // Records the process startup uptime captured at class initialization.
      analytics.logEvent(new ReaderSdkInitEvent(application, processStartupUptimeMs));
    }
  }

  /*
   * Logs an event for each notification channel that is one of the app's known channels.
   */
  @RequiresApi(Build.VERSION_CODES.O) private void logNotificationChannelAttributes(
      Context context) {
    // Channels whose ids Channels.getChannelById does not recognise return null and produce no
    // event.
    NotificationManager nm = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    final List<NotificationChannel> notificationChannels = nm.getNotificationChannels();
    for (NotificationChannel nc : notificationChannels) {
      if (Channels.getChannelById(nc.getId()) != null) {
        analytics.logEvent(new NotificationChannelEvent(nc));
      }
    }
  }

  /**
   * Restarts the process if the app's resources are missing or the installed version code does
   * not match the build.
   */
  @SuppressLint("LogNotTimber") private void jumpShipWhenAppIsSinking() {
    Resources resources = application.getResources();
    // Missing resources make the version check below impossible, so the process is restarted
    // immediately.
    if (resources == null) {
      reboot("RA-13765: null resources");
      return;
    }
    // The resource flag decides whether the installed version code must equal the build's; when
    // false, no check is made.
    if (application.getResources().getBoolean(R.bool.app_version_code_should_match)) {
      try {
        PackageInfo info = application.getPackageManager()
            .getPackageInfo(application.getPackageName(), 0);

        // For example, an installed versionCode that differs from posBuild's register version code
        // means the package and the running code disagree.
        if (info.versionCode != posBuild.getRegisterVersionCode()) {
          reboot("RA-13706: incorrect version code");
        }
      } catch (PackageManager.NameNotFoundException e) {
        // Without package info the version cannot be verified, so it is treated the same as a
        // mismatch.
        reboot("Could not get package info");
      }
    }
  }

  /** Reports the reason to Bugsnag, waiting up to four seconds, then exits the process. */
  private void reboot(String reason) {
    final IllegalStateException e = new IllegalStateException(reason);
    // A one-count latch lets this thread wait for the notify thread without joining it.
    final CountDownLatch latch = new CountDownLatch(1);
    new Thread(() -> {
      // notifyBlocking runs off the calling thread, so a slow report can only delay the exit until
      // the timeout.
      BugsnagCrashReporter.createBugsnagClient(application).notifyBlocking(e, Severity.WARNING);
      latch.countDown();
    }, "Sq-bugsnag-appsinking-notify").start();
    try {
      // The await result is ignored, so a timeout after four seconds and a completed report both
      // lead to the exit below.
      latch.await(4, TimeUnit.SECONDS);
    } catch (InterruptedException ignored) {
    }
    Log.d("Square", "The Android system did not correctly update the app. Restarting.");
    // System.exit does not return normally, so callers never continue past reboot.
    System.exit(10);
  }

  /**
   * Creates the app component and scope, then injects this {@link RegisterAppDelegate} and
   * registers it to the scope.
   */
  protected void createAppScope() {
    // The bootstrap module carries the application, this delegate, startup uptime, crashReporter
    // and activityListener, so all of them must be set before this call.
    List<Object> appModules = Collections.singletonList(
        new AppBootstrapModule(application, this, processStartupUptimeMs, crashReporter,
            activityListener, emailSupportLedgerEnabled));

    appComponent = Components.createComponent(appComponentClass, appModules);
    MortarScope.Builder rootScopeBuilder = MortarScope.buildRootScope();
    // Added to the builder so the watcher service exists in the root scope once it is built.
    ScopedObjectWatcher.addService(rootScopeBuilder);
    // Makes the app component findable from this scope through Components.component.
    Components.addAsScopeService(rootScopeBuilder, appComponent);

    applicationScope = rootScopeBuilder.build(AppScope.class.getSimpleName());
    // The card reader factory is initialized with the finished app component before injection.
    appComponent.cardReaderFactory().initialize(appComponent);

    // Depends on exceptionHandler from onCreate; calling createAppScope without it would fail
    // here.
    exceptionHandler.resolveDependencies(appComponent);

    // inject looks up ParentAppComponent through the app context, which resolves via
    // getSystemService to applicationScope, so the scope must already be built.
    inject();

    // Fails immediately if injection left remoteLogger null, instead of installing a null remote
    // logger.
    Loggers.installRemote(Preconditions.nonNull(remoteLogger, "remoteLogger"));

    // Both bus registrations are disposed when the app scope exits.
    MortarScopes.disposeOnExit(applicationScope, ohSnapBusBoy.registerOnBus(bus));
    MortarScopes.disposeOnExit(applicationScope, recorderErrorReporterListener.registerOnBus(bus));

    // Registering makes Mortar call onEnterScope on this delegate.
    applicationScope.register(this);

    activityListener.registerResumedPausedListener(mainThreadBlockedLogger);
    activityListener.registerResumedPausedListener(foregroundServiceStarter);
    cardReaderListeners.setReaderEventLogger(readerEventLogger);
    readerEventLogger.initialize();
  }

  /**
   * Subclasses may override; the default resolves the component from the app context, so
   * applicationScope must already hold it.
   */
  protected void inject() {
    Components.<ParentAppComponent>component(
        AppContextWrapper.appContext(), ParentAppComponent.class)
        .inject(this);
  }

  /**
   * Destroys the Mortar scope for the entire app.
   */
  protected void destroyApplicationScope() {
    // The null check lets a repeated call skip the destroy; destroying runs onExitScope on every
    // registered Scoped, including this delegate.
    if (applicationScope != null) {
      applicationScope.destroy();
      applicationScope = null;
    }

    // Removes the two listeners that createAppScope added to activityListener.
    activityListener.unregisterResumedPausedListener(mainThreadBlockedLogger);
    activityListener.unregisterResumedPausedListener(foregroundServiceStarter);
  }

  /**
   * Lookup order: delegate locator names return this, a null name logs a warning and returns null,
   * then the app scope is searched. For example, before createAppScope any other name yields null.
   */
  @Override public Object getSystemService(String name) {
    if (AppDelegate.Locator.isAppDelegateService(name)) {
      return this;
    }
    if (name == null) {
      RemoteLog.w(new IllegalArgumentException("No name specified for a service"));
      return null;
    }
    if (applicationScope != null && applicationScope.hasService(name)) {
      return applicationScope.getService(name);
    }

    return null;
  }

  /**
   * Overridable factory; installExceptionHandler calls it only while the static crashReporter is
   * null.
   */
  protected CrashReporter createCrashReporter() {
    return new BugsnagCrashReporter(application);
  }

  /**
   * Warms up Gson's adapter for cached log-in data on a background thread.
   */
  private void warmUpGson() {
    // Runs off the main thread and discards the adapter; Gson caches adapters, so later log-in
    // cache reads reuse it.
    new Thread(() -> RegisterGsonProvider.gson().getAdapter(DefaultLogInResponseCache.CachedData.class),
        "Sq-warm-up-gson").start();
  }

  /**
   * Reading each ADAPTER initializes its class; the values are logged as OhSnap events through
   * crashReporter, so crashReporter must already be set.
   */
  private void warmUpProtoClasses() {
    // Only done on Lollipop.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) return;

    crashReporter.log(new OhSnapEvent(OhSnapLogger.EventType.SAMSUNG_CRASH,
        OhSnapEvent.Orientation.UNKNOWN, RequestBatch.ADAPTER.toString()));
    crashReporter.log(new OhSnapEvent(OhSnapLogger.EventType.SAMSUNG_CRASH,
        OhSnapEvent.Orientation.UNKNOWN, GetTicketRequest.ADAPTER.toString()));
    crashReporter.log(new OhSnapEvent(OhSnapLogger.EventType.SAMSUNG_CRASH,
        OhSnapEvent.Orientation.UNKNOWN, GetTicketResponse.ADAPTER.toString()));
    crashReporter.log(new OhSnapEvent(OhSnapLogger.EventType.SAMSUNG_CRASH,
        OhSnapEvent.Orientation.UNKNOWN, ListResponse.ADAPTER.toString()));
    crashReporter.log(new OhSnapEvent(OhSnapLogger.EventType.SAMSUNG_CRASH,
        OhSnapEvent.Orientation.UNKNOWN, SafetyNetStartAttestationResponse.ADAPTER.toString()));
  }

  /**
   * Performs app-level setup when the app scope is entered, and creates or destroys the logged in
   * scope as the logged in status changes.
   */
  @Override public void onEnterScope(MortarScope scope) {

    // Ties the reader attach listener to this scope: added on enter, removed on exit.
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
        cardReaderHub.addCardReaderAttachListener(readerSessionIds);
      }

      @Override public void onExitScope() {
        cardReaderHub.removeCardReaderAttachListener(readerSessionIds);
      }
    });

    // Each PaymentApproved dipper event tells readerSessionIds that the EMV payment ended; the
    // subscription ends when the scope exits.
    MortarScopesRx1.unsubscribeOnExit(scope,
        cardReaderListeners.dipperEvents()
            .ofType(DipperEvent.PaymentApproved.class)
            .subscribe(
                event -> readerSessionIds.onEmvPaymentTerminated(
                    new CardReaderId(event.getCardReaderId()))));

    cardReaderOracle.initialize();
    deviceSettingsSettingsInitializer.initialize();
    libraryLoader.load();

    // msFactory is initialized only when the device is neither Hodor nor a Square device.
    if (!maybeSquareDevice.isHodor() && !X2Build.isSquareDevice()) {
      msFactory.initialize();
    }

    for (Scoped subject : appScopedItems) {
      scope.register(subject);
    }

    // Registered before its status is subscribed to below.
    scope.register(authenticator);

    // LoggedIn while a logged-in scope exists only logs a warning and builds no second scope;
    // LoggedOut destroys any existing scope; any other status subtype throws NotImplementedError.
    MortarScopes.disposeOnExit(scope, authenticator.loggedInStatus().subscribe(loggedInStatus -> {
      if (loggedInStatus instanceof LoggedInStatusProvider.LoggedInStatus.LoggedIn) {
        if (loggedInScope != null) {
          RemoteLog.w(new RuntimeException("Unexpected double log in"));
        } else {
          onAuthenticated();
          // Runs after onAuthenticated has built the logged-in scope.
          persistentAccountStatusService.onLoggedIn();
        }
      } else if (loggedInStatus instanceof LoggedInStatusProvider.LoggedInStatus.LoggedOut) {
        if (loggedInScope != null) {
          ohSnapLogger.log(OhSnapLogger.EventType.DESTROY_SCOPE,
              " killing orphan scope " + loggedInScope.getName());
          loggedInScope.destroy();
          loggedInScope = null;
        }
      } else {
        throw new NotImplementedError("Missing implementation for " + loggedInStatus);
      }
    }));

    queueServiceStarter.startWaitingForForeground("Square app is running");
  }

  @Override public void onExitScope() {
    // Clearing appComponent makes getSdkFactory return null from now on.
    cardReaderOracle.destroy();
    appComponent = null;
  }

  /**
   * Taken once when this class is initialized, so every delegate in the process reports the same
   * value.
   */
  @Override public long getProcessStartupUptime() {
    return processStartupUptimeMs;
  }

  /**
   * Requires applicationScope, since the logged-in scope is built as its child; the component
   * comes from the app component found through the app context.
   */
  protected void onAuthenticated() {
    eventStreamV2.log(new AccessibilityEnabledEvent(application));
    eventStreamV2.log(new GooglePlayServicesAvailabilityEvent(application));

    RegisterAppDelegateLoggedInComponent component =
        Components.component(AppContextWrapper.appContext(), RegisterAppDelegateAppComponent.class)
            .loggedInComponent();

    MortarScope.Builder loggedInScopeBuilder = applicationScope.buildChild();
    Components.addAsScopeService(loggedInScopeBuilder, component);
    loggedInScope = loggedInScopeBuilder.build(LoggedInScope.class.getSimpleName());
    // Watches the scope and its component for leaks after the scope is destroyed.
    ScopedObjectWatcher.watchForLeaks(loggedInScope, component);

    // The runner comes from the new scope's component and is registered there, so it lives exactly
    // as long as the logged-in scope.
    LoggedInScopeRunner loggedInScopeRunner =
        Components.component(loggedInScope, ParentLoggedInComponent.class).loggedInScopeRunner();
    loggedInScope.register(loggedInScopeRunner);
  }

  @Override public boolean isLoggedIn() {
    return authenticator.isLoggedIn();
  }

  /**
   * Casts the app component; this only works when the configured component class also implements
   * SdkFactory.
   */
  @Override public SdkFactory getSdkFactory() {
    return (SdkFactory) appComponent;
  }

  /** Installs the crash reporter and exception handler. */
  private RegisterExceptionHandler installExceptionHandler() {
    // The first call in a process creates the reporter and installs a handler wrapping the
    // previous default; later calls reuse and cast the installed default handler.
    if (crashReporter == null) {
      crashReporter = createCrashReporter();
      if (BETA_BUILD_TYPE.equals("release")) {
        // Set Bugsnag release stage _before_ any uncaught exceptions occur.
        crashReporter.setReleaseStage(BETA_BUILD_TYPE);
      }
      final RegisterExceptionHandler exceptionHandler =
          createExceptionHandler(Thread.getDefaultUncaughtExceptionHandler(), crashReporter,
              notificationWrapper, posBuild, playServicesVersions);
      // From here on, every uncaught exception on any thread reaches this handler.
      Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
      return exceptionHandler;
    } else {
      return (RegisterExceptionHandler) Thread.getDefaultUncaughtExceptionHandler();
    }
  }

  /**
   * Overridable factory; the default passes posBuild's register version name along with the other
   * arguments.
   */
  protected RegisterExceptionHandler createExceptionHandler(
      Thread.UncaughtExceptionHandler base,
      CrashReporter crashReporter,
      NotificationWrapper notificationWrapper,
      PosBuild posBuild,
      PlayServicesVersions playServicesVersions) {
    return new RegisterExceptionHandler(posBuild.getRegisterVersionName(), base, application,
        crashReporter, notificationWrapper, posBuild, playServicesVersions);
  }

  @Override public MortarScope getLoggedInMortarScope() {
    // Null before the first log in and after log out.
    if (loggedInScope == null) {
      throw new NotLoggedInException();
    }
    return loggedInScope;
  }

  /**
   * Throws NotLoggedInException when no logged-in scope exists.
   */
  @Override public <T> T getLoggedInComponent(Class<T> componentType) {
    return Components.component(getLoggedInMortarScope(), componentType);
  }

  @Override public OhSnapLogger getOhSnapLogger() {
    return ohSnapLogger;
  }

  /**
   * The app component is looked up as this type in inject.
   */
  public interface ParentAppComponent {
    void inject(RegisterAppDelegate registerAppDelegate);
  }

  /**
   * Looked up on the logged-in scope in onAuthenticated to get the scope runner.
   */
  public interface ParentLoggedInComponent {
    LoggedInScopeRunner loggedInScopeRunner();
  }

  /**
   * Extends IllegalStateException, so callers catching that type also catch it.
   */
  public static class NotLoggedInException extends IllegalStateException {
  }
}
