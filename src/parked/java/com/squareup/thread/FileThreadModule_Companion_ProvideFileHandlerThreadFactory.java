/*
 * Supplies the file HandlerThread. Each get() fetches a FileThreadHolder from the held provider
 * and passes it to FileThreadModule.Companion.provideFileHandlerThread.
 */
package com.squareup.thread;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FileThreadModule_Companion_ProvideFileHandlerThreadFactory implements Factory<HandlerThread> {
  private final Provider<FileThreadHolder> holderProvider;

  public FileThreadModule_Companion_ProvideFileHandlerThreadFactory(
      Provider<FileThreadHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public HandlerThread get() {
    // The holder is obtained on each call rather than stored by the factory.
    return provideFileHandlerThread(holderProvider.get());
  }

  public static FileThreadModule_Companion_ProvideFileHandlerThreadFactory create(
      Provider<FileThreadHolder> holderProvider) {
    return new FileThreadModule_Companion_ProvideFileHandlerThreadFactory(holderProvider);
  }

  public static HandlerThread provideFileHandlerThread(FileThreadHolder holder) {
    // A null result from the module fails here with this message instead of being injected.
    return Preconditions.checkNotNull(FileThreadModule.Companion.provideFileHandlerThread(holder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
