/*
 * Dagger factory for the MinesweeperExecutorService binding. It takes the executor from
 * SharedMinesweeperModule.provideMinesweeperExecutorService with no dependencies and rejects a
 * null result.
 */
package com.squareup.ms;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedMinesweeperModule_ProvideMinesweeperExecutorServiceFactory
    implements Factory<MinesweeperExecutorService> {
  @Override
  public MinesweeperExecutorService get() {
    // Each get calls the module method again; this factory keeps no executor of its own.
    return provideMinesweeperExecutorService();
  }

  public static SharedMinesweeperModule_ProvideMinesweeperExecutorServiceFactory create() {
    // The factory has no state, so create returns the single InstanceHolder instance.
    return InstanceHolder.INSTANCE;
  }

  public static MinesweeperExecutorService provideMinesweeperExecutorService() {
    return Preconditions.checkNotNull(
        SharedMinesweeperModule.provideMinesweeperExecutorService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final SharedMinesweeperModule_ProvideMinesweeperExecutorServiceFactory INSTANCE =
        new SharedMinesweeperModule_ProvideMinesweeperExecutorServiceFactory();
  }
}
