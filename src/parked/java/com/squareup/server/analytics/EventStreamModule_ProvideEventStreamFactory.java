/*
 * Dagger factory that produces the v1 EventStream from fifteen providers, one for each parameter
 * of EventStreamModule.provideEventStream. The constructor and create() only store the providers;
 * nothing is resolved until get(). get() reads each provider once in parameter order and passes
 * the values to the static provideEventStream. That method forwards to the module and rejects a
 * null result, and the factory keeps no instance, so each get() builds a new stream.
 */
package com.squareup.server.analytics;

import android.app.Application;
import android.content.res.Resources;
import android.view.WindowManager;

import com.squareup.analytics.ProcessUniqueId;
import com.squareup.eventstream.v1.EventStream;
import com.squareup.util.Device;
import com.squareup.util.PosBuild;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;

public final class EventStreamModule_ProvideEventStreamFactory implements Factory<EventStream> {
  private final Provider<Application> contextProvider;

  private final Provider<Es1BatchUploader> uploaderProvider;

  private final Provider<EsLogger> esLoggerProvider;

  private final Provider<String> userAgentProvider;

  private final Provider<String> posSdkVersionNameProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<String> installationIdProvider;

  private final Provider<WindowManager> windowManagerProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<Resources> resProvider;

  /**
   * Boxed values are unboxed when get() passes them on, so a provider yielding null throws a
   * NullPointerException there.
   */
  private final Provider<Boolean> isReaderSdkProvider;

  private final Provider<String> productVersionNameProvider;

  private final Provider<Integer> productVersionCodeProvider;

  private final Provider<PosBuild> posBuildProvider;

  private final Provider<ProcessUniqueId> processUniqueIdProvider;

  public EventStreamModule_ProvideEventStreamFactory(Provider<Application> contextProvider,
      Provider<Es1BatchUploader> uploaderProvider, Provider<EsLogger> esLoggerProvider,
      Provider<String> userAgentProvider, Provider<String> posSdkVersionNameProvider,
      Provider<Gson> gsonProvider, Provider<String> installationIdProvider,
      Provider<WindowManager> windowManagerProvider, Provider<Device> deviceProvider,
      Provider<Resources> resProvider, Provider<Boolean> isReaderSdkProvider,
      Provider<String> productVersionNameProvider,
      Provider<Integer> productVersionCodeProvider, Provider<PosBuild> posBuildProvider,
      Provider<ProcessUniqueId> processUniqueIdProvider) {
    this.contextProvider = contextProvider;
    this.uploaderProvider = uploaderProvider;
    this.esLoggerProvider = esLoggerProvider;
    this.userAgentProvider = userAgentProvider;
    this.posSdkVersionNameProvider = posSdkVersionNameProvider;
    this.gsonProvider = gsonProvider;
    this.installationIdProvider = installationIdProvider;
    this.windowManagerProvider = windowManagerProvider;
    this.deviceProvider = deviceProvider;
    this.resProvider = resProvider;
    this.isReaderSdkProvider = isReaderSdkProvider;
    this.productVersionNameProvider = productVersionNameProvider;
    this.productVersionCodeProvider = productVersionCodeProvider;
    this.posBuildProvider = posBuildProvider;
    this.processUniqueIdProvider = processUniqueIdProvider;
  }

  @Override
  public EventStream get() {
    // The order must match the module's parameters exactly; several are Strings, so a swap would
    // still compile and silently mislabel the values.
    return provideEventStream(contextProvider.get(), uploaderProvider.get(), esLoggerProvider.get(),
        userAgentProvider.get(), posSdkVersionNameProvider.get(), gsonProvider.get(),
        installationIdProvider.get(), windowManagerProvider.get(), deviceProvider.get(),
        resProvider.get(), isReaderSdkProvider.get(), productVersionNameProvider.get(),
        productVersionCodeProvider.get(), posBuildProvider.get(), processUniqueIdProvider.get());
  }

  /**
   * Static alternative to the constructor, taking the same fifteen providers in the same order.
   */
  public static EventStreamModule_ProvideEventStreamFactory create(
      Provider<Application> contextProvider, Provider<Es1BatchUploader> uploaderProvider,
      Provider<EsLogger> esLoggerProvider, Provider<String> userAgentProvider,
      Provider<String> posSdkVersionNameProvider, Provider<Gson> gsonProvider,
      Provider<String> installationIdProvider, Provider<WindowManager> windowManagerProvider,
      Provider<Device> deviceProvider, Provider<Resources> resProvider,
      Provider<Boolean> isReaderSdkProvider, Provider<String> productVersionNameProvider,
      Provider<Integer> productVersionCodeProvider, Provider<PosBuild> posBuildProvider,
      Provider<ProcessUniqueId> processUniqueIdProvider) {
    return new EventStreamModule_ProvideEventStreamFactory(contextProvider, uploaderProvider,
        esLoggerProvider, userAgentProvider, posSdkVersionNameProvider, gsonProvider,
        installationIdProvider, windowManagerProvider, deviceProvider, resProvider,
        isReaderSdkProvider, productVersionNameProvider, productVersionCodeProvider,
        posBuildProvider, processUniqueIdProvider);
  }

  /**
   * Lets callers that already hold the values build a stream without going through providers.
   */
  public static EventStream provideEventStream(Application context, Es1BatchUploader uploader,
      EsLogger esLogger, String userAgent, String posSdkVersionName, Gson gson,
      String installationId, WindowManager windowManager, Device device, Resources res, boolean
          isReaderSdkApp, String productVersionName, int productVersionCode, PosBuild posBuild,
      ProcessUniqueId processUniqueId) {
    // checkNotNull throws with this message if the module ever returns null, since the binding is
    // not @Nullable.
    return Preconditions.checkNotNull(EventStreamModule.provideEventStream(context, uploader,
        esLogger, userAgent, posSdkVersionName, gson, installationId, windowManager, device, res,
        isReaderSdkApp, productVersionName, productVersionCode, posBuild, processUniqueId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
