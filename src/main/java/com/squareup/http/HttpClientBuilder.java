/*
 * Builds an OkHttp client builder that carries the given interceptors, a socket factory and trust
 * manager from SquareTruststore, and fixed timeouts.
 */
package com.squareup.http;

import android.app.Application;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import shadow.com.squareup.common.truststore.SquareTruststore;
import shadow.okhttp3.Interceptor;
import shadow.okhttp3.OkHttpClient;

public class HttpClientBuilder {

  /**
   * Creates an OkHttpClient builder with SquareTrustStore in it, adding specified interceptors
   */
  public static OkHttpClient.Builder createOkHttpClient(Application application,
      Set<Interceptor> interceptors) {
    var builder = new OkHttpClient.Builder();
    for (Interceptor interceptor : interceptors) {
      builder.addInterceptor(interceptor);
    }
    var squareTrustStore = SquareTruststore.create(application);
    builder.sslSocketFactory(squareTrustStore.sslSocketFactory,
        squareTrustStore.trustManager);

    // Returns the builder unbuilt, so callers may still add interceptors or change these 15 second
    // connect and 20 second read timeouts before build.
    return builder.connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(20L, TimeUnit.SECONDS);
  }

}
