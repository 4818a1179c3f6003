/*
 * Dagger module that binds SignalDecoder to ClassifyingDecoder and supplies a single-thread
 * executor for decoding.
 */
package com.squareup.wavpool.swipe;

import com.squareup.squarewave.ClassifyingDecoder;
import com.squareup.squarewave.SignalDecoder;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Module(includes = DecoderModule.class)
public abstract class AsyncDecoderModule {

  @Binds abstract SignalDecoder provideDecoder(ClassifyingDecoder classifyingDecoder);

  /**
   * Unscoped, so each request creates a new executor whose one worker thread is named
   * "Sq-decoder".
   */
  @Provides @DecoderExecutor static ExecutorService provideDecoderExecutor() {
    return Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override public Thread newThread(Runnable r) {
        return new Thread(r, "Sq-decoder");
      }
    });
  }
}
