/*
 * Dagger factory for the installation id string. get() pulls the preferences and an
 * InstallationIdGenerator from their providers and delegates to
 * InstallationIdModule.provideInstallationId through a static helper that rejects null results.
 */
package com.squareup.settings;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstallationIdModule_ProvideInstallationIdFactory implements Factory<String> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<InstallationIdGenerator> generatorProvider;

  public InstallationIdModule_ProvideInstallationIdFactory(
      Provider<SharedPreferences> preferencesProvider,
      Provider<InstallationIdGenerator> generatorProvider) {
    this.preferencesProvider = preferencesProvider;
    this.generatorProvider = generatorProvider;
  }

  @Override
  public String get() {
    // Unscoped: each get() fetches both dependencies again and recomputes the id.
    return provideInstallationId(preferencesProvider.get(), generatorProvider.get());
  }

  public static InstallationIdModule_ProvideInstallationIdFactory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<InstallationIdGenerator> generatorProvider) {
    return new InstallationIdModule_ProvideInstallationIdFactory(preferencesProvider, generatorProvider);
  }

  public static String provideInstallationId(SharedPreferences preferences,
      InstallationIdGenerator generator) {
    // checkNotNull throws a NullPointerException with this message if the module returns null,
    // since the @Provides method is not marked @Nullable.
    return Preconditions.checkNotNull(InstallationIdModule.provideInstallationId(preferences, generator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
