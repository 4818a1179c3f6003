/*
 * Dagger factory that passes a MinesweeperHelper to SharedMinesweeperModule.provideDataListener to
 * obtain the Minesweeper.DataListener binding, rejecting a null result.
 */
package com.squareup.ms;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedMinesweeperModule_ProvideDataListenerFactory
    implements Factory<Minesweeper.DataListener> {
  private final Provider<MinesweeperHelper> minesweeperHelperProvider;

  public SharedMinesweeperModule_ProvideDataListenerFactory(
      Provider<MinesweeperHelper> minesweeperHelperProvider) {
    this.minesweeperHelperProvider = minesweeperHelperProvider;
  }

  @Override
  public Minesweeper.DataListener get() {
    // MinesweeperHelper is annotated SingleIn(AppScope.class), so within that scope the provider
    // hands back one shared helper on each get.
    return provideDataListener(minesweeperHelperProvider.get());
  }

  public static SharedMinesweeperModule_ProvideDataListenerFactory create(
      Provider<MinesweeperHelper> minesweeperHelperProvider) {
    return new SharedMinesweeperModule_ProvideDataListenerFactory(minesweeperHelperProvider);
  }

  public static Minesweeper.DataListener provideDataListener(MinesweeperHelper minesweeperHelper) {
    return Preconditions.checkNotNull(
        SharedMinesweeperModule.provideDataListener(minesweeperHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
