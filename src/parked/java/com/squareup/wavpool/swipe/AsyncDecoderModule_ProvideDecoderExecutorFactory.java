/*
 * Stateless Dagger factory for the decoder executor. Each get() calls
 * AsyncDecoderModule.provideDecoderExecutor, so each call yields a new executor, and a null result
 * is rejected.
 */
package com.squareup.wavpool.swipe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class AsyncDecoderModule_ProvideDecoderExecutorFactory implements Factory<ExecutorService> {
    @Override
    public ExecutorService get() {
        return provideDecoderExecutor();
    }

    public static AsyncDecoderModule_ProvideDecoderExecutorFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ExecutorService provideDecoderExecutor() {
        return Preconditions.checkNotNull(
                AsyncDecoderModule.provideDecoderExecutor(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    /**
     * Lazily created shared factory instance that create() returns.
     */
    private static final class InstanceHolder {
        private static final AsyncDecoderModule_ProvideDecoderExecutorFactory INSTANCE = new AsyncDecoderModule_ProvideDecoderExecutorFactory();
    }
}
