/*
 * Dagger factory for the Crashnado binding. get reads the application and crash reporter from
 * their providers on every call and passes them to RelinkerLibraryLoaderModule.provideCrashnado.
 * create only wraps the two providers.
 */
package com.squareup.cardreader.loader;

import android.app.Application;

import com.squareup.crashnado.Crashnado;
import com.squareup.crashnado.CrashnadoReporter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RelinkerLibraryLoaderModule_ProvideCrashnadoFactory implements Factory<Crashnado> {
  private final Provider<Application> applicationProvider;

  private final Provider<CrashnadoReporter> crashReporterProvider;

  public RelinkerLibraryLoaderModule_ProvideCrashnadoFactory(
      Provider<Application> applicationProvider,
      Provider<CrashnadoReporter> crashReporterProvider) {
    this.applicationProvider = applicationProvider;
    this.crashReporterProvider = crashReporterProvider;
  }

  @Override
  public Crashnado get() {
    return provideCrashnado(applicationProvider.get(), crashReporterProvider.get());
  }

  public static RelinkerLibraryLoaderModule_ProvideCrashnadoFactory create(
      Provider<Application> applicationProvider,
      Provider<CrashnadoReporter> crashReporterProvider) {
    return new RelinkerLibraryLoaderModule_ProvideCrashnadoFactory(applicationProvider, crashReporterProvider);
  }

  /**
   * Static path used by get and usable without a factory instance; it throws NullPointerException
   * if the module method returns null.
   */
  public static Crashnado provideCrashnado(Application application, CrashnadoReporter crashReporter) {
    return Preconditions.checkNotNull(RelinkerLibraryLoaderModule.provideCrashnado(application, crashReporter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
