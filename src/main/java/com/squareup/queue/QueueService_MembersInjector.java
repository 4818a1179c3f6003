/*
 * Fills the dependency fields of a QueueService after it has been constructed. Fourteen Providers
 * are captured once, through the constructor or the static create factory, in one fixed positional
 * order. Each injectMembers call then asks every Provider for a value and hands it to a matching
 * static setter that writes one QueueService field directly. The setters are public and static, so
 * a single field can be set without holding an injector. Where a type alone does not pick the
 * binding, the setter carries a qualifier annotation.
 */
package com.squareup.queue;

import com.squareup.LoggedOut;
import com.squareup.account.LegacyAuthenticator;
import com.squareup.backgroundjob.BackgroundJobManager;
import com.squareup.badbus.BadEventSink;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.foregroundservice.ForegroundServiceStarter;
import com.squareup.log.OhSnapLogger;
import com.squareup.logging.RemoteLogger;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.server.Features;
import com.squareup.util.Clock;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;

public final class QueueService_MembersInjector implements MembersInjector<QueueService> {
  /**
   * Providers are kept rather than values, so every injectMembers call does a fresh get(). Whether
   * that returns a shared or a new object depends on how each Provider is bound, not on this
   * class.
   */
  private final Provider<LegacyAuthenticator> authenticatorProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<BadEventSink> eventSinkProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  private final Provider<BackgroundJobManager> jobManagerProvider;

  /**
   * Bound under the LoggedOut qualifier, which selects this TaskWatcher binding; see
   * injectLoggedOutTaskWatcher.
   */
  private final Provider<TaskWatcher> loggedOutTaskWatcherProvider;

  /**
   * Bound under the CrossSessionStoreAndForwardTasks qualifier, which appears on
   * injectStoreAndForwardQueue.
   */
  private final Provider<RetrofitQueue> storeAndForwardQueueProvider;

  private final Provider<OhSnapLogger> ohSnapLoggerProvider;

  private final Provider<RemoteLogger> remoteLoggerProvider;

  private final Provider<ForegroundServiceStarter> foregroundServiceStarterProvider;

  private final Provider<QueueServiceStarter> queueServiceStarterProvider;

  /**
   * A LocalSetting of Long, chosen by the LastQueueServiceStart qualifier on its setter.
   */
  private final Provider<LocalSetting<Long>> lastQueueServiceStartProvider;

  private final Provider<Features> featuresProvider;

  /**
   * Arguments are positional and each is stored as given with no null check. A null Provider only
   * fails later, with NullPointerException, inside injectMembers.
   */
  public QueueService_MembersInjector(
      Provider<LegacyAuthenticator> authenticatorProvider,
      Provider<Clock> clockProvider,
      Provider<Gson> gsonProvider,
      Provider<BadEventSink> eventSinkProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<BackgroundJobManager> jobManagerProvider,
      Provider<TaskWatcher> loggedOutTaskWatcherProvider,
      Provider<RetrofitQueue> storeAndForwardQueueProvider,
      Provider<OhSnapLogger> ohSnapLoggerProvider,
      Provider<RemoteLogger> remoteLoggerProvider,
      Provider<ForegroundServiceStarter> foregroundServiceStarterProvider,
      Provider<QueueServiceStarter> queueServiceStarterProvider,
      Provider<LocalSetting<Long>> lastQueueServiceStartProvider,
      Provider<Features> featuresProvider) {
    this.authenticatorProvider = authenticatorProvider;
    this.clockProvider = clockProvider;
    this.gsonProvider = gsonProvider;
    this.eventSinkProvider = eventSinkProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.loggedOutTaskWatcherProvider = loggedOutTaskWatcherProvider;
    this.storeAndForwardQueueProvider = storeAndForwardQueueProvider;
    this.ohSnapLoggerProvider = ohSnapLoggerProvider;
    this.remoteLoggerProvider = remoteLoggerProvider;
    this.foregroundServiceStarterProvider = foregroundServiceStarterProvider;
    this.queueServiceStarterProvider = queueServiceStarterProvider;
    this.lastQueueServiceStartProvider = lastQueueServiceStartProvider;
    this.featuresProvider = featuresProvider;
  }

  /**
   * Static factory with the same parameter order as the constructor; it does nothing beyond
   * creating the instance.
   */
  public static MembersInjector<QueueService> create(
      Provider<LegacyAuthenticator> authenticatorProvider,
      Provider<Clock> clockProvider,
      Provider<Gson> gsonProvider,
      Provider<BadEventSink> eventSinkProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<BackgroundJobManager> jobManagerProvider,
      Provider<TaskWatcher> loggedOutTaskWatcherProvider,
      Provider<RetrofitQueue> storeAndForwardQueueProvider,
      Provider<OhSnapLogger> ohSnapLoggerProvider,
      Provider<RemoteLogger> remoteLoggerProvider,
      Provider<ForegroundServiceStarter> foregroundServiceStarterProvider,
      Provider<QueueServiceStarter> queueServiceStarterProvider,
      Provider<LocalSetting<Long>> lastQueueServiceStartProvider,
      Provider<Features> featuresProvider) {
    return new QueueService_MembersInjector(authenticatorProvider, clockProvider, gsonProvider, eventSinkProvider, connectivityMonitorProvider, jobManagerProvider, loggedOutTaskWatcherProvider, storeAndForwardQueueProvider, ohSnapLoggerProvider, remoteLoggerProvider, foregroundServiceStarterProvider, queueServiceStarterProvider, lastQueueServiceStartProvider, featuresProvider);
  }

  /**
   * Calls get() on all fourteen Providers in declaration order, one setter per value, every time
   * it runs. If a get() throws, the fields set before it keep their new values and the ones after
   * it are left as they were, so a half-injected QueueService can result. Injecting the same
   * instance twice overwrites every field with new get() results.
   */
  @Override
  public void injectMembers(QueueService instance) {
    injectAuthenticator(instance, authenticatorProvider.get());
    injectClock(instance, clockProvider.get());
    injectGson(instance, gsonProvider.get());
    injectEventSink(instance, eventSinkProvider.get());
    injectConnectivityMonitor(instance, connectivityMonitorProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectLoggedOutTaskWatcher(instance, loggedOutTaskWatcherProvider.get());
    injectStoreAndForwardQueue(instance, storeAndForwardQueueProvider.get());
    injectOhSnapLogger(instance, ohSnapLoggerProvider.get());
    injectRemoteLogger(instance, remoteLoggerProvider.get());
    injectForegroundServiceStarter(instance, foregroundServiceStarterProvider.get());
    injectQueueServiceStarter(instance, queueServiceStarterProvider.get());
    injectLastQueueServiceStart(instance, lastQueueServiceStartProvider.get());
    injectFeatures(instance, featuresProvider.get());
  }

  /**
   * Each setter below is a plain field assignment with no null check, so a null argument leaves
   * that QueueService field null. The annotation records the full name of the field being written.
   */
  @InjectedFieldSignature("com.squareup.queue.QueueService.authenticator")
  public static void injectAuthenticator(QueueService instance, LegacyAuthenticator authenticator) {
    instance.authenticator = authenticator;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.clock")
  public static void injectClock(QueueService instance, Clock clock) {
    instance.clock = clock;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.gson")
  public static void injectGson(QueueService instance, Gson gson) {
    instance.gson = gson;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.eventSink")
  public static void injectEventSink(QueueService instance, BadEventSink eventSink) {
    instance.eventSink = eventSink;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.connectivityMonitor")
  public static void injectConnectivityMonitor(
      QueueService instance,
      ConnectivityMonitor connectivityMonitor) {
    instance.connectivityMonitor = connectivityMonitor;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.jobManager")
  public static void injectJobManager(QueueService instance, BackgroundJobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Takes Object instead of TaskWatcher and casts on assignment. Any argument that is not a
   * TaskWatcher throws ClassCastException here, while null passes the cast and stores null.
   */
  @InjectedFieldSignature("com.squareup.queue.QueueService.loggedOutTaskWatcher")
  @LoggedOut
  public static void injectLoggedOutTaskWatcher(QueueService instance, Object loggedOutTaskWatcher) {
    instance.loggedOutTaskWatcher = (TaskWatcher) loggedOutTaskWatcher;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.storeAndForwardQueue")
  @CrossSessionStoreAndForwardTasks
  public static void injectStoreAndForwardQueue(QueueService instance,
      RetrofitQueue storeAndForwardQueue) {
    instance.storeAndForwardQueue = storeAndForwardQueue;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.ohSnapLogger")
  public static void injectOhSnapLogger(QueueService instance, OhSnapLogger ohSnapLogger) {
    instance.ohSnapLogger = ohSnapLogger;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.remoteLogger")
  public static void injectRemoteLogger(QueueService instance, RemoteLogger remoteLogger) {
    instance.remoteLogger = remoteLogger;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.foregroundServiceStarter")
  public static void injectForegroundServiceStarter(QueueService instance,
      ForegroundServiceStarter foregroundServiceStarter) {
    instance.foregroundServiceStarter = foregroundServiceStarter;
  }

  @InjectedFieldSignature("com.squareup.queue.QueueService.queueServiceStarter")
  public static void injectQueueServiceStarter(QueueService instance,
      QueueServiceStarter queueServiceStarter) {
    instance.queueServiceStarter = queueServiceStarter;
  }

  /**
   * The LastQueueServiceStart qualifier, not the generic LocalSetting<Long> type alone, selects
   * which binding fills this field.
   */
  @InjectedFieldSignature("com.squareup.queue.QueueService.lastQueueServiceStart")
  @LastQueueServiceStart
  public static void injectLastQueueServiceStart(QueueService instance,
      LocalSetting<Long> lastQueueServiceStart) {
    instance.lastQueueServiceStart = lastQueueServiceStart;
  }

  /**
   * Last setter run by injectMembers, so features is the final field written in each injection
   * pass.
   */
  @InjectedFieldSignature("com.squareup.queue.QueueService.features")
  public static void injectFeatures(QueueService instance, Features features) {
    instance.features = features;
  }
}
