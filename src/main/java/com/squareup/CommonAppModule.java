/*
 * Wires the application-wide object graph: it merges a long list of feature modules, binds
 * interfaces to their implementations, and builds app-scoped singletons such as thread executors,
 * settings kept in the device preferences, crash-reporting hooks and an image-request transformer.
 * The audio HandlerThread is created and started once, and both the audio thread enforcer and the
 * audio executor read its looper, so they refer to the same thread. The nested Real module pulls
 * in this module plus real permission-check and toast modules, and adds the real auto-capture
 * timer and a foreground service starter tied to QueueService.
 */
package com.squareup;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import com.squareup.account.AccountModule;
import com.squareup.accountstatus.AccountStatusModule;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.LoggingHttpProfiler;
import com.squareup.analytics.event.v1.CrashEvent;
import com.squareup.android.activity.AndroidConfigurationChangeMonitorModule;
import com.squareup.android.activity.ToastFactoryModule;
import com.squareup.android.util.AndroidUtilModule;
import com.squareup.android.util.ClockModule;
import com.squareup.android.util.PosBuildModule;
import com.squareup.android.util.ResModule;
import com.squareup.anrchaperone.AnrChaperoneModule;
import com.squareup.api.LatestApiSequenceUuid;
import com.squareup.api.ServicesCommonModule;
import com.squareup.autocapture.AutoCaptureControlTimer;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.backgroundjob.RealBackgroundJobManager;
import com.squareup.badbus.BadBusModule;
import com.squareup.cardreader.dagger.CardReaderStoreModule;
import com.squareup.cardreader.loader.LibraryLoader;
import com.squareup.core.location.CommonLocationModule;
import com.squareup.crashnado.CrashnadoReporter;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.eventstream.CommonProperties;
import com.squareup.experiments.ExperimentsModule;
import com.squareup.experiments.ServerExperiments;
import com.squareup.firebase.versions.PlayServicesVersionsModule;
import com.squareup.foregroundservice.ForegroundServiceStarter;
import com.squareup.foregroundservice.RealForegroundServiceStarter;
import com.squareup.gson.GsonModule;
import com.squareup.http.HttpProfiler;
import com.squareup.http.HttpRetrofit1Module;
import com.squareup.http.UrlRedirectSetting;
import com.squareup.http.interceptor.InterceptorModule;
import com.squareup.hudtoaster.HudToasterModule;
import com.squareup.jvm.util.UniqueModule;
import com.squareup.location.analytics.LocationAnalyticsModule;
import com.squareup.log.BugsnagAdditionalMetadataLogger;
import com.squareup.log.CrashAdditionalLogger;
import com.squareup.log.CrashReporter;
import com.squareup.log.LogModule;
import com.squareup.log.OhSnapLogger;
import com.squareup.log.UUIDGenerator;
import com.squareup.log.ViewHierarchy;
import com.squareup.logging.RemoteLog;
import com.squareup.money.MoneyModule;
import com.squareup.notification.NotificationWrapper;
import com.squareup.payment.ledger.TransactionLedgerModule;
import com.squareup.qrcodegenerator.QrCodeGeneratorModule;
import com.squareup.queue.QueueRootModule;
import com.squareup.queue.QueueService;
import com.squareup.queue.QueueServiceStarter;
import com.squareup.radiography.FocusedActivityScanner;
import com.squareup.radiography.Xrays;
import com.squareup.receiving.SessionExpiredHandlerModule;
import com.squareup.server.RestAdapterCommonModule;
import com.squareup.server.RetrofitModule;
import com.squareup.server.analytics.EventStreamModule;
import com.squareup.settings.DeviceSettings;
import com.squareup.settings.DeviceSettingsModule;
import com.squareup.settings.DeviceSharedPreferencesModule;
import com.squareup.settings.InstallationIdModule;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.OnboardRedirect;
import com.squareup.settings.PersistentFactoryModule;
import com.squareup.settings.StringLocalSetting;
import com.squareup.settings.server.Features;
import com.squareup.settings.server.ServerSettingsModule;
import com.squareup.systempermissions.RealSystemPermissionsCheckerModule;
import com.squareup.text.TextModule;
import com.squareup.text.phone.number.PhoneNumberHelperModule;
import com.squareup.text.scrubber.PhoneNumberScrubberModule;
import com.squareup.thread.CoroutineDispatcherModule;
import com.squareup.thread.FileThread;
import com.squareup.thread.FileThreadModule;
import com.squareup.thread.MainThreadModule;
import com.squareup.thread.Rx1SchedulerModule;
import com.squareup.thread.Rx2SchedulerModule;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.Executors;
import com.squareup.thread.executor.MainThread;
import com.squareup.thread.executor.SerialExecutor;
import com.squareup.ui.login.PostInstallEncryptedEmail;
import com.squareup.ui.login.RealPostInstallEncryptedEmail;
import com.squareup.util.AndroidModule;
import com.squareup.util.AudioThread;
import com.squareup.util.ForegroundActivityProvider;
import com.squareup.util.Res;
import com.squareup.util.SystemProperties;
import com.squareup.utilities.ui.DeviceModule;
import com.squareup.wavpool.swipe.HeadsetModule;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import shadow.com.google.gson.Gson;
import shadow.com.squareup.picasso.Cache;
import shadow.com.squareup.picasso.LruCache;
import shadow.com.squareup.picasso.pollexor.EnsureThumborRequestTransformer;
import shadow.com.squareup.picasso.pollexor.PollexorRequestTransformer;
import shadow.com.squareup.pollexor.Thumbor;
import shadow.com.squareup.sqlbrite3.SqlBrite;
import shadow.mortar.Scoped;

/**
 * Every binding from these modules joins any component that installs this module, so two of them
 * binding the same key would make Dagger reject the graph.
 */
@Module(includes = {
    AccountModule.class,
    AccountStatusModule.class,
    ActivityComponentModule.class,
    AndroidConfigurationChangeMonitorModule.class,
    AndroidModule.class,
    AndroidUtilModule.class,
    AnrChaperoneModule.class,
    AppBootstrapModule.class,
    BadBusModule.class,
    CardReaderStoreModule.class,
    ClockModule.class,
    CommonUserAgentModule.class,
    CoroutineDispatcherModule.class,
    DeviceModule.class,
    DeviceSettingsModule.class,
    DeviceSharedPreferencesModule.class,
    EventStreamModule.class,
    ExperimentsModule.class,
    FileThreadModule.class,
    ForAppScopedModule.class,
    GsonModule.class,
    HttpRetrofit1Module.class,
    HeadsetModule.class,
    HudToasterModule.class,
    InstallationIdModule.class,
    InterceptorModule.class,
    CommonLocationModule.class,
    LocationAnalyticsModule.class,
    LogModule.class,
    MainThreadModule.class,
    MoneyModule.class,
    QrCodeGeneratorModule.class,
    QueueRootModule.class,
    PersistentFactoryModule.class,
    PhoneNumberHelperModule.class,
    PhoneNumberScrubberModule.class,
    PlayServicesVersionsModule.class,
    PosBuildModule.class,
    ResModule.class,
    RestAdapterCommonModule.class,
    RetrofitModule.class,
    Rx1SchedulerModule.class,
    Rx2SchedulerModule.class,
    ServerSettingsModule.class,
    ServicesCommonModule.class,
    SessionExpiredHandlerModule.class,
    TextModule.class,
    TransactionLedgerModule.LoggedOut.class,
    UniqueModule.class
})
public abstract class CommonAppModule {

  // Preference key for the onboard redirect path in the device settings; a different key would no
  // longer find values already saved under this one.
  private static final String ONBOARD_REDIRECT_PATH = "onboard_redirect_avt";

  // Requests for ForegroundActivityProvider receive whatever ActivityListener instance Dagger
  // supplies; no scope is declared on this binding, so any sharing comes from ActivityListener's
  // own scoping.
  @Binds abstract ForegroundActivityProvider foregroundActivityProvider(ActivityListener activityListener);

  /** Scans all windows, falling back to the focused activity when nothing was found. */
  @Provides @ViewHierarchy static String provideViewHierarchy(
      FocusedActivityScanner focusedActivityScanner) {
    // An empty string from the all-windows scan counts as nothing found.
    String viewHierarchy = Xrays.create().scanAllWindows();
    // If the window scan yields "", the focused activity scan is returned instead; any non-empty
    // result is returned unchanged. The method is unscoped, so each injection runs a fresh scan.
    return viewHierarchy.length() == 0 ? focusedActivityScanner.scanFocusedActivity() : viewHierarchy;
  }

  // One StringLocalSetting per app scope, reading and writing ONBOARD_REDIRECT_PATH in the
  // @DeviceSettings preferences.
  @Provides @SingleIn(AppScope.class) @OnboardRedirect static
  LocalSetting<String> provideOnboardRedirectPath(@DeviceSettings SharedPreferences preferences) {
    return new StringLocalSetting(preferences, ONBOARD_REDIRECT_PATH);
  }

  // A Handler on the file thread's looper makes tasks run one at a time on that thread, in the
  // order they are posted.
  @FileThread @Provides @SingleIn(AppScope.class) static SerialExecutor provideSerialFileThreadExecutor(
      @FileThread HandlerThread fileThread) {
    return Executors.stoppableHandlerExecutor(new Handler(fileThread.getLooper()), true);
  }

  // The thread is started before it is returned because HandlerThread.getLooper returns null for a
  // thread that is not alive, and both audio providers below call it; app scope means a single
  // audio thread.
  @AudioThread @Provides @SingleIn(AppScope.class) static HandlerThread provideAudioHandlerThread() {
    HandlerThread thread = new HandlerThread("Audio Thread");
    thread.start();
    return thread;
  }

  @AudioThread @Provides @SingleIn(AppScope.class) static ThreadEnforcer provideAudioThreadEnforcer(
      @AudioThread HandlerThread audioThread) {
    // The lambda looks up the looper's thread only when the enforcer calls it, and that thread is
    // the one the audio executor posts to, so checks match where audio tasks run.
    return ThreadEnforcer.Companion.invoke(() -> audioThread.getLooper().getThread());
  }

  @AudioThread @Provides @SingleIn(AppScope.class) static SerialExecutor provideSerialAudioThreadExecutor(
      @AudioThread HandlerThread audioThread) {
    // Same pattern as the file executor, but bound to the audio thread's looper.
    return Executors.stoppableHandlerExecutor(new Handler(audioThread.getLooper()), true);
  }

  // Adds the Bugsnag metadata logger to the Set<CrashAdditionalLogger> multibinding, which other
  // modules may also contribute to.
  @Binds @IntoSet abstract CrashAdditionalLogger bindBugsnagAdditionalMetadataLogger(
      BugsnagAdditionalMetadataLogger logger);

  // The @Register qualifier keeps this Gson a separate key from any unqualified Gson; being
  // unscoped, it calls RegisterGsonProvider.gson() on each injection.
  @Provides @Register static Gson provideRegisterGson() {
    return RegisterGsonProvider.gson();
  }

  // Unscoped: each injection builds a new SqlBrite with default builder settings.
  @Provides static SqlBrite provideSqlBrite() {
    return new SqlBrite.Builder().build();
  }

  // One Picasso LruCache per app scope, sized from the application context; the release module
  // hands it to Picasso as its memory cache.
  @Provides @SingleIn(AppScope.class) static Cache providePicassoMemoryCache(Application app) {
    return new LruCache(app);
  }

  /** Bind {@link BackgroundJobManager} to {@link RealBackgroundJobManager} */
  @Binds abstract BackgroundJobManager provideBackgroundJobManager(
      RealBackgroundJobManager backgroundJobManager);

  /** Bind {@link CommonProperties} to {@link Analytics}. */
  @Binds abstract CommonProperties provideEventStreamCommonProperties(Analytics analytics);

  /** Expose a UUID generator to the app. */
  @Provides @SingleIn(AppScope.class) static UUIDGenerator providesUUIDGenerator() {
    return new UUIDGenerator.Impl();
  }

  @Provides @SingleIn(AppScope.class) static LibraryLoader.NativeLibraryLogger
  provideNativeLibraryLogger(OhSnapLogger ohSnapLogger) {
    // Adapts the native library logger to OhSnapLogger, recording each message under the
    // NATIVE_LIBRARY event type.
    return (String message) ->
        ohSnapLogger.log(OhSnapLogger.EventType.NATIVE_LIBRARY, message);
  }

  @Provides static CrashnadoReporter provideCrashnadoReporter(
      final Analytics analytics,
      final CrashReporter crashReporter,
      final OhSnapLogger ohSnapLogger) {
    // Every callback first records a CRASH_REPORTER event in OhSnapLogger; crashes and install
    // failures are also sent on to analytics, the crash reporter or RemoteLog.
    return new CrashnadoReporter() {
      @Override
      public void logCrashnadoState(String message) {
        ohSnapLogger.log(OhSnapLogger.EventType.CRASH_REPORTER, message);
      }

      @Override
      public void reportCrash(Throwable t, String minidumpPath) {
        ohSnapLogger.log(OhSnapLogger.EventType.CRASH_REPORTER, "Reporting previous native crash");
        // The crash event goes through the synchronous analytics call before the minidump at
        // minidumpPath is handed to the crash reporter with the "crashnado" tag.
        analytics.logCrashSync(CrashEvent.posNativeCrash(t));
        crashReporter.crashnadoMiniDump(t, "crashnado", minidumpPath);
      }

      @Override
      public void failedToInstall(Throwable t) {
        // getMessage can be null for a throwable built without a message; it is passed to the
        // logger as is.
        ohSnapLogger.log(OhSnapLogger.EventType.CRASH_REPORTER, t.getMessage());
        // Wrapping the cause sends a fixed message and the original throwable together in one
        // remote warning.
        RemoteLog.w(new RuntimeException("Could not install Crashnado", t));
      }

      @Override
      public void preparingIllegalStack(String thread) {
        // The thread name goes into the local log, while the remote warning carries fixed text
        // saying an UnsatisfiedLinkError is expected next.
        ohSnapLogger.log(OhSnapLogger.EventType.CRASH_REPORTER, "Preparing illegal stack on " + thread);

        RemoteLog.w(new RuntimeException(
            "Crashnado was not installed, prepareStack called illegally. Expect an UnsatisfiedLinkError shortly."));
      }
    };
  }

  /** Provide a {@link SystemProperties} shim. */
  @Provides static SystemProperties provideX2SystemProperties() {
    // Unscoped: each injection gets a new shim.
    return new SystemProperties();
  }

  /** HttpProfiler backed by {@link LoggingHttpProfiler}. */
  @Binds @SingleIn(AppScope.class) abstract HttpProfiler<?> provideHttpProfiler(
      LoggingHttpProfiler profiler);

  @Provides @SingleIn(AppScope.class) static EnsureThumborRequestTransformer provideEnsureThumbor(
      Thumbor thumbor) {
    // The Pollexor transformer is wrapped by EnsureThumborRequestTransformer, with both using the
    // same Thumbor instance; the release module's Picasso runs every request through it.
    return new EnsureThumborRequestTransformer(new PollexorRequestTransformer(thumbor), thumbor);
  }

  // Contributes ServerExperiments to the @ForApp-qualified Set<Scoped>, alongside any other
  // contributions to that set.
  @Binds @IntoSet @ForApp abstract Scoped provideServerExperiments(ServerExperiments experiments);

  @Binds abstract QueueServiceStarter provideQueueServiceStarter(QueueService.Starter starter);

  @Provides @SingleIn(AppScope.class) static UrlRedirectSetting provideUrlRedirectSetting(Features features) {
    // The lambda checks the feature flag on every call instead of capturing it once, so a change
    // to USE_API_URL_LIST takes effect even though the setting itself is an app-scoped singleton.
    return () -> features.isEnabled(Features.Feature.USE_API_URL_LIST);
  }

  // Unlike the onboard redirect setting this is unscoped, so each injection gets a new
  // StringLocalSetting, each wrapping the same "latest-api-sequence-uuid" key in the same
  // preferences.
  @Provides @LatestApiSequenceUuid static LocalSetting<String>
  provideLatestApiSequenceUuid(@DeviceSettings SharedPreferences prefs) {
    return new StringLocalSetting(prefs, "latest-api-sequence-uuid");
  }

  @Binds abstract PostInstallEncryptedEmail providePostInstallEncryptedEmail(
      RealPostInstallEncryptedEmail
          realPostInstallEncryptedEmail);

  // Includes CommonAppModule itself, so installing Real brings in every binding above as well as
  // these two modules.
  @Module(includes = {
      CommonAppModule.class,
      RealSystemPermissionsCheckerModule.class,
      ToastFactoryModule.class
  })
  public abstract static class Real {

    @Provides static AutoCaptureControlTimer provideAutoCaptureControlTimer() {
      // Unscoped, but it returns the single REAL constant, so each injection gets the same object.
      return AutoCaptureControlTimer.REAL;
    }

    @Provides
    @SingleIn(AppScope.class)
    static ForegroundServiceStarter provideForegroundServiceStarter(
        Application context,
        OhSnapLogger ohSnapLogger,
        Res res,
        NotificationWrapper notificationWrapper,
        MainThread mainThread
    ) {
      // App-scoped; QueueService.class is passed to the starter as the service class it works
      // with.
      return new RealForegroundServiceStarter(
          context, ohSnapLogger, res, notificationWrapper, mainThread, QueueService.class
      );
    }
  }
}
