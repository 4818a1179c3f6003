/*
 * Dagger factory for the LibraryLoader binding. create only wraps the three providers. get pulls
 * the application, Crashnado and native library logger from them and passes these to
 * RelinkerLibraryLoaderModule.bindRelinkerLoader. Because get asks every provider again on each
 * call, whether callers share one loader depends on the providers passed in.
 */
package com.squareup.cardreader.loader;

import android.app.Application;

import com.squareup.crashnado.Crashnado;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RelinkerLibraryLoaderModule_BindRelinkerLoaderFactory implements Factory<LibraryLoader> {
  private final Provider<Application> applicationProvider;

  private final Provider<Crashnado> crashnadoProvider;

  private final Provider<LibraryLoader.NativeLibraryLogger> libraryLoggerProvider;

  public RelinkerLibraryLoaderModule_BindRelinkerLoaderFactory(
      Provider<Application> applicationProvider, Provider<Crashnado> crashnadoProvider,
      Provider<LibraryLoader.NativeLibraryLogger> libraryLoggerProvider) {
    this.applicationProvider = applicationProvider;
    this.crashnadoProvider = crashnadoProvider;
    this.libraryLoggerProvider = libraryLoggerProvider;
  }

  @Override
  public LibraryLoader get() {
    return bindRelinkerLoader(applicationProvider.get(), crashnadoProvider.get(), libraryLoggerProvider.get());
  }

  public static RelinkerLibraryLoaderModule_BindRelinkerLoaderFactory create(
      Provider<Application> applicationProvider, Provider<Crashnado> crashnadoProvider,
      Provider<LibraryLoader.NativeLibraryLogger> libraryLoggerProvider) {
    return new RelinkerLibraryLoaderModule_BindRelinkerLoaderFactory(applicationProvider, crashnadoProvider, libraryLoggerProvider);
  }

  public static LibraryLoader bindRelinkerLoader(Application application, Crashnado crashnado,
      LibraryLoader.NativeLibraryLogger libraryLogger) {
    // A null result from the module method fails here with a NullPointerException carrying this
    // message, because the binding is not declared nullable.
    return Preconditions.checkNotNull(RelinkerLibraryLoaderModule.bindRelinkerLoader(application, crashnado, libraryLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
