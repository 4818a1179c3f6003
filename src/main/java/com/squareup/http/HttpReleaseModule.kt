/*
 * Gives release builds an OkHttpClient builder by handing the application and the injected
 * interceptor set to HttpClientBuilder.
 */
package com.squareup.http

import android.app.Application
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic
import shadow.okhttp3.Interceptor
import shadow.okhttp3.OkHttpClient

/**
 * Provides the [OkHttpClient.Builder] for release builds.
 */
@Module(includes = [HttpModule::class])
object HttpReleaseModule {
  /**
   * JvmSuppressWildcards keeps the Java signature as Set<Interceptor>, which Dagger needs in order
   * to match the multibound set.
   */
  @Provides
  @JvmStatic
  @PublishedApi
  internal fun provideOkHttpClientBuilder(
    application: Application,
    interceptors: Set<@JvmSuppressWildcards Interceptor>
  ): OkHttpClient.Builder = HttpClientBuilder.createOkHttpClient(application, interceptors)
}
