/*
 * Supplies the file-thread ThreadEnforcer. Each get() fetches a FileThreadHolder from the held
 * provider and passes it to FileThreadModule.Companion.provideFilethreadEnforcer.
 */
package com.squareup.thread;

import com.squareup.thread.enforcer.ThreadEnforcer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FileThreadModule_Companion_ProvideFilethreadEnforcerFactory implements Factory<ThreadEnforcer> {
  private final Provider<FileThreadHolder> holderProvider;

  public FileThreadModule_Companion_ProvideFilethreadEnforcerFactory(
      Provider<FileThreadHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public ThreadEnforcer get() {
    // The holder is fetched on each call, so the factory itself keeps only the provider.
    return provideFilethreadEnforcer(holderProvider.get());
  }

  public static FileThreadModule_Companion_ProvideFilethreadEnforcerFactory create(
      Provider<FileThreadHolder> holderProvider) {
    return new FileThreadModule_Companion_ProvideFilethreadEnforcerFactory(holderProvider);
  }

  public static ThreadEnforcer provideFilethreadEnforcer(FileThreadHolder holder) {
    // A null enforcer from the module throws here with this message rather than reaching the
    // graph.
    return Preconditions.checkNotNull(FileThreadModule.Companion.provideFilethreadEnforcer(holder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
