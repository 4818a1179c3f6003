/*
 * Dagger factory that builds a new StringSetPreferenceAdapter on every get, taking the Gson
 * instance from its provider at that moment rather than at construction.
 */
package com.squareup.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;

public final class StringSetPreferenceAdapter_Factory implements Factory<StringSetPreferenceAdapter> {
  private final Provider<Gson> gsonProvider;

  public StringSetPreferenceAdapter_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public StringSetPreferenceAdapter get() {
    return newInstance(gsonProvider.get());
  }

  public static StringSetPreferenceAdapter_Factory create(Provider<Gson> gsonProvider) {
    return new StringSetPreferenceAdapter_Factory(gsonProvider);
  }

  /**
   * Lets callers build the adapter directly from an already resolved Gson.
   */
  public static StringSetPreferenceAdapter newInstance(Gson gson) {
    return new StringSetPreferenceAdapter(gson);
  }
}
