/*
 * Stamps the headers from SquareHeaders onto each outgoing request. The list is read again on
 * every intercept call, so each request gets whatever SquareHeaders returns at that moment.
 */
package com.squareup.http.interceptor;

import com.squareup.http.SquareHeaders;
import com.squareup.protos.common.Header;

import java.io.IOException;

import javax.inject.Inject;

import shadow.okhttp3.Interceptor;
import shadow.okhttp3.Request;
import shadow.okhttp3.Response;

/** Adds the device's headers ({@link SquareHeaders}) to each request, replacing any of the same name. */
class RegisterHttpInterceptor implements Interceptor {
  private final SquareHeaders squareHeaders;

  @Inject RegisterHttpInterceptor(SquareHeaders squareHeaders) {
    this.squareHeaders = squareHeaders;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request.Builder builder = chain.request().newBuilder();
    for (Header header : squareHeaders.createMutableHeaderList()) {
      // header, unlike addHeader, drops any earlier values for the same name.
      builder.header(header.name, header.value);
    }
    return chain.proceed(builder.build());
  }
}
