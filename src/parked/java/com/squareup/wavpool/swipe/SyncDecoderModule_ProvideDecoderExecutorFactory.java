/*
 * Dagger factory that supplies the decoder ExecutorService by calling
 * SyncDecoderModule.provideDecoderExecutor. It rejects a null result with a message, and create
 * always returns the one shared factory instance.
 */
package com.squareup.wavpool.swipe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class SyncDecoderModule_ProvideDecoderExecutorFactory implements Factory<ExecutorService> {
  @Override
  public ExecutorService get() {
    return provideDecoderExecutor();
  }

  public static SyncDecoderModule_ProvideDecoderExecutorFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExecutorService provideDecoderExecutor() {
    // A null from the module fails here at once, instead of when a decode task is later submitted.
    return Preconditions.checkNotNull(
        SyncDecoderModule.provideDecoderExecutor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The holder class creates the single instance lazily, when create first touches it.
   */
  private static final class InstanceHolder {
    private static final SyncDecoderModule_ProvideDecoderExecutorFactory INSTANCE =
        new SyncDecoderModule_ProvideDecoderExecutorFactory();
  }
}
