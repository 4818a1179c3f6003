/*
 * Supplies the OkHttpClient.Builder that the HttpModule client providers start from. It takes the
 * application and the interceptor set from providers and passes them to
 * HttpReleaseModule.provideOkHttpClientBuilder.
 */
package com.squareup.http;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

import shadow.okhttp3.Interceptor;
import shadow.okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class HttpReleaseModule_ProvideOkHttpClientBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final Provider<Application> applicationProvider;

  // The whole interceptor set is requested at once, so every interceptor in it reaches the module
  // method together.
  private final Provider<Set<Interceptor>> interceptorsProvider;

  public HttpReleaseModule_ProvideOkHttpClientBuilderFactory(
      Provider<Application> applicationProvider,
      Provider<Set<Interceptor>> interceptorsProvider) {
    this.applicationProvider = applicationProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    // The application is fetched before the interceptors, and the builder is returned unbuilt for
    // the caller to extend.
    return provideOkHttpClientBuilder(applicationProvider.get(), interceptorsProvider.get());
  }

  public static HttpReleaseModule_ProvideOkHttpClientBuilderFactory create(
      Provider<Application> applicationProvider,
      Provider<Set<Interceptor>> interceptorsProvider) {
    return new HttpReleaseModule_ProvideOkHttpClientBuilderFactory(applicationProvider, interceptorsProvider);
  }

  public static OkHttpClient.Builder provideOkHttpClientBuilder(Application application,
      Set<Interceptor> interceptors) {
    // A null builder from the module fails here with this message, rather than later inside a
    // client provider.
    return Preconditions.checkNotNull(HttpReleaseModule.provideOkHttpClientBuilder(application, interceptors),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
