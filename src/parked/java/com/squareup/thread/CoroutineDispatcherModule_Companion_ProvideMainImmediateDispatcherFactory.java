/*
 * Supplies the main immediate CoroutineDispatcher from CoroutineDispatcherModule.Companion through
 * a stateless factory, and create() returns one shared instance.
 */
package com.squareup.thread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutineDispatcherModule_Companion_ProvideMainImmediateDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideMainImmediateDispatcher();
  }

  public static CoroutineDispatcherModule_Companion_ProvideMainImmediateDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideMainImmediateDispatcher() {
    // If the module returns null, this throws with the given message, so a null dispatcher is
    // never injected.
    return Preconditions.checkNotNull(CoroutineDispatcherModule.Companion.provideMainImmediateDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    /**
     * The instance is built when create() first touches this holder class, and JVM class
     * initialization makes it a single instance.
     */
    private static final CoroutineDispatcherModule_Companion_ProvideMainImmediateDispatcherFactory INSTANCE = new CoroutineDispatcherModule_Companion_ProvideMainImmediateDispatcherFactory();
  }
}
