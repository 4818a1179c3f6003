/*
 * Dagger factory that supplies Minesweeper.MinesweeperLogger by passing a MinesweeperHelper to
 * SharedMinesweeperModule.provideMinesweeperLogger, rejecting a null result.
 */
package com.squareup.ms;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedMinesweeperModule_ProvideMinesweeperLoggerFactory
    implements Factory<Minesweeper.MinesweeperLogger> {
  private final Provider<MinesweeperHelper> minesweeperHelperProvider;

  public SharedMinesweeperModule_ProvideMinesweeperLoggerFactory(
      Provider<MinesweeperHelper> minesweeperHelperProvider) {
    this.minesweeperHelperProvider = minesweeperHelperProvider;
  }

  @Override
  public Minesweeper.MinesweeperLogger get() {
    // MinesweeperHelper is app-scoped, so this binding and the DataListener binding get the same
    // helper instance from their providers.
    return provideMinesweeperLogger(minesweeperHelperProvider.get());
  }

  public static SharedMinesweeperModule_ProvideMinesweeperLoggerFactory create(
      Provider<MinesweeperHelper> minesweeperHelperProvider) {
    return new SharedMinesweeperModule_ProvideMinesweeperLoggerFactory(minesweeperHelperProvider);
  }

  /**
   * Static path for callers that already hold a helper; a null from the module throws
   * NullPointerException with the standard message.
   */
  public static Minesweeper.MinesweeperLogger provideMinesweeperLogger(
      MinesweeperHelper minesweeperHelper) {
    return Preconditions.checkNotNull(
        SharedMinesweeperModule.provideMinesweeperLogger(minesweeperHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
