/*
 * OkHttp interceptor that, for every outgoing request, reads the current session token and, when
 * one exists, replaces any Authorization header with a value built from it before passing the
 * request on.
 */
package com.squareup.http.interceptor;

import androidx.annotation.NonNull;

import com.squareup.api.SessionIdPII;
import com.squareup.server.account.AuthorizationHeaders;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;

import shadow.okhttp3.Interceptor;
import shadow.okhttp3.Request;
import shadow.okhttp3.Response;

/**
 * Okhttp interceptor which intercepts outgoing requests and adds the session auth token.
 */
public class AuthHttpInterceptor implements Interceptor {

  private final Provider<String> sessionTokenProvider;

  @Inject AuthHttpInterceptor(@SessionIdPII Provider<String> sessionTokenProvider) {
    this.sessionTokenProvider = sessionTokenProvider;
  }

  @NonNull
  @Override
  public Response intercept(@NonNull final Chain chain) throws IOException {
    Request request = chain.request();
    // The provider is read on every request, so a token change applies to the next call without
    // rebuilding the interceptor.
    String sessionToken = sessionTokenProvider.get();
    if (sessionToken != null) {
      request =
          request.newBuilder()
              .header("Authorization", AuthorizationHeaders.authorizationHeaderValueFrom(sessionToken))
              .build();
    }

    return chain.proceed(request);
  }
}
