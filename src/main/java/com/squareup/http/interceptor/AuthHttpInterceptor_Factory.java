/*
 * Factory that builds AuthHttpInterceptor instances, handing over the token provider itself rather
 * than a resolved token.
 */
package com.squareup.http.interceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthHttpInterceptor_Factory implements Factory<AuthHttpInterceptor> {
  private final Provider<String> sessionTokenProvider;

  public AuthHttpInterceptor_Factory(Provider<String> sessionTokenProvider) {
    this.sessionTokenProvider = sessionTokenProvider;
  }

  @Override
  public AuthHttpInterceptor get() {
    // Each get() returns a new interceptor, and the token is resolved later, inside each intercept
    // call.
    return newInstance(sessionTokenProvider);
  }

  public static AuthHttpInterceptor_Factory create(Provider<String> sessionTokenProvider) {
    return new AuthHttpInterceptor_Factory(sessionTokenProvider);
  }

  public static AuthHttpInterceptor newInstance(Provider<String> sessionTokenProvider) {
    return new AuthHttpInterceptor(sessionTokenProvider);
  }
}
