/*
 * Supplies an EventstreamV2 to the dependency graph by holding one provider per dependency and
 * delegating construction to EventStreamModule.provideEventStreamV2. Each get() pulls a fresh
 * value from all fourteen providers in a fixed order and passes them through, so no instance is
 * cached here. A null result from the module method is not returned; it ends in a
 * NullPointerException.
 */
package com.squareup.server.analytics;

import android.app.Application;
import android.content.res.Resources;

import com.squareup.analytics.ProcessUniqueId;
import com.squareup.eventstream.v2.EventstreamV2;
import com.squareup.util.Device;
import com.squareup.util.PosBuild;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;

public final class EventStreamModule_ProvideEventStreamV2Factory implements Factory<EventstreamV2> {
  /**
   * Providers are stored unresolved; none is queried until get() runs.
   */
  private final Provider<Application> contextProvider;

  private final Provider<Es2BatchUploader> uploaderProvider;

  private final Provider<EsLogger> esLoggerProvider;

  /**
   * Four String providers (user agent, SDK version name, installation ID, product version name)
   * share a type, so only their argument positions keep them apart; swapping two would still
   * compile.
   */
  private final Provider<String> userAgentProvider;

  private final Provider<String> posSdkVersionNameProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<String> installationIdProvider;

  private final Provider<Device> deviceProvider;

  private final Provider<Resources> resProvider;

  private final Provider<Boolean> isReaderSdkProvider;

  private final Provider<String> productVersionNameProvider;

  private final Provider<Integer> productVersionCodeProvider;

  private final Provider<PosBuild> posBuildProvider;

  private final Provider<ProcessUniqueId> processUniqueIdProvider;

  /**
   * Stores the fourteen providers as given, without null checks.
   */
  public EventStreamModule_ProvideEventStreamV2Factory(Provider<Application> contextProvider,
      Provider<Es2BatchUploader> uploaderProvider, Provider<EsLogger> esLoggerProvider,
      Provider<String> userAgentProvider, Provider<String> posSdkVersionNameProvider,
      Provider<Gson> gsonProvider, Provider<String> installationIdProvider,
      Provider<Device> deviceProvider, Provider<Resources> resProvider,
      Provider<Boolean> isReaderSdkProvider, Provider<String> productVersionNameProvider,
      Provider<Integer> productVersionCodeProvider, Provider<PosBuild> posBuildProvider,
      Provider<ProcessUniqueId> processUniqueIdProvider) {
    this.contextProvider = contextProvider;
    this.uploaderProvider = uploaderProvider;
    this.esLoggerProvider = esLoggerProvider;
    this.userAgentProvider = userAgentProvider;
    this.posSdkVersionNameProvider = posSdkVersionNameProvider;
    this.gsonProvider = gsonProvider;
    this.installationIdProvider = installationIdProvider;
    this.deviceProvider = deviceProvider;
    this.resProvider = resProvider;
    this.isReaderSdkProvider = isReaderSdkProvider;
    this.productVersionNameProvider = productVersionNameProvider;
    this.productVersionCodeProvider = productVersionCodeProvider;
    this.posBuildProvider = posBuildProvider;
    this.processUniqueIdProvider = processUniqueIdProvider;
  }

  /**
   * Queries each provider once per call, in declaration order. The Boolean and Integer values are
   * unboxed into the primitive parameters, so a null from either provider throws before the module
   * method is reached.
   */
  @Override
  public EventstreamV2 get() {
    return provideEventStreamV2(contextProvider.get(), uploaderProvider.get(),
        esLoggerProvider.get(), userAgentProvider.get(), posSdkVersionNameProvider.get(),
        gsonProvider.get(), installationIdProvider.get(), deviceProvider.get(), resProvider.get(),
        isReaderSdkProvider.get(), productVersionNameProvider.get(),
        productVersionCodeProvider.get(), posBuildProvider.get(), processUniqueIdProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same fourteen providers in the same order.
   */
  public static EventStreamModule_ProvideEventStreamV2Factory create(
      Provider<Application> contextProvider, Provider<Es2BatchUploader> uploaderProvider,
      Provider<EsLogger> esLoggerProvider, Provider<String> userAgentProvider,
      Provider<String> posSdkVersionNameProvider, Provider<Gson> gsonProvider,
      Provider<String> installationIdProvider, Provider<Device> deviceProvider,
      Provider<Resources> resProvider, Provider<Boolean> isReaderSdkProvider,
      Provider<String> productVersionNameProvider, Provider<Integer> productVersionCodeProvider,
      Provider<PosBuild> posBuildProvider, Provider<ProcessUniqueId> processUniqueIdProvider) {
    return new EventStreamModule_ProvideEventStreamV2Factory(contextProvider, uploaderProvider,
        esLoggerProvider, userAgentProvider, posSdkVersionNameProvider, gsonProvider,
        installationIdProvider, deviceProvider, resProvider, isReaderSdkProvider,
        productVersionNameProvider, productVersionCodeProvider, posBuildProvider,
        processUniqueIdProvider);
  }

  /**
   * The uploader arrives typed as Object and is cast back to Es2BatchUploader before delegating,
   * so a value of any other type fails with ClassCastException.
   */
  public static EventstreamV2 provideEventStreamV2(Application context, Object uploader,
      EsLogger esLogger, String userAgent, String posSdkVersionName, Gson gson,
      String installationId, Device device, Resources res, boolean isReaderSdk,
      String productVersionName, int productVersionCode, PosBuild posBuild, ProcessUniqueId processUniqueId) {
    return Preconditions.checkNotNull(EventStreamModule.provideEventStreamV2(context, (Es2BatchUploader) uploader, esLogger, userAgent, posSdkVersionName, gson, installationId, device, res, isReaderSdk, productVersionName, productVersionCode, posBuild, processUniqueId), "Cannot return null from a non-@Nullable @Provides method");
  }
}
