/*
 * Dagger factory for FailureMessageFactory. get() pulls a Res from the provider on every call and
 * passes it to newInstance, so each call yields a fresh object. create() and newInstance() are
 * static entry points that do not go through get().
 */
package com.squareup.receiving;

import com.squareup.util.Res;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FailureMessageFactory_Factory implements Factory<FailureMessageFactory> {
  private final Provider<Res> resProvider;

  public FailureMessageFactory_Factory(Provider<Res> resProvider) {
    this.resProvider = resProvider;
  }

  @Override
  public FailureMessageFactory get() {
    return newInstance(resProvider.get());
  }

  public static FailureMessageFactory_Factory create(Provider<Res> resProvider) {
    return new FailureMessageFactory_Factory(resProvider);
  }

  public static FailureMessageFactory newInstance(Res res) {
    return new FailureMessageFactory(res);
  }
}
