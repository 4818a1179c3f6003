/*
 * Contributes four interceptors (gzip, profiling, register and URL redirect) to the injected set
 * of OkHttp interceptors, so whatever consumes that Set<Interceptor> receives all of them.
 */
package com.squareup.http.interceptor;

import dagger.Binds;
import dagger.multibindings.IntoSet;

import shadow.okhttp3.Interceptor;

@dagger.Module
public abstract class InterceptorModule {

  @Binds @IntoSet
  abstract Interceptor provideGzipInterceptor(GzipRequestInterceptor gzipRequestInterceptor);

  @Binds @IntoSet
  abstract Interceptor provideProfilingInterceptor(ProfilingInterceptor profilingInterceptor);

  @Binds @IntoSet
  abstract Interceptor provideRegisterHttpInterceptor(RegisterHttpInterceptor registerHttpInterceptor);

  @Binds @IntoSet
  abstract Interceptor provideUrlRedirectInterceptor(UrlRedirectInterceptor urlRedirectInterceptor);

}
