/*
 * Dagger factory that takes an MsFactory from its provider on each get and passes it to
 * ReleaseMinesweeperModule.getMinesweeper. A null result is rejected with the standard Dagger
 * message.
 */
package com.squareup.ms;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReleaseMinesweeperModule_GetMinesweeperFactory implements Factory<Minesweeper> {
  private final Provider<MsFactory> msFactoryProvider;

  public ReleaseMinesweeperModule_GetMinesweeperFactory(Provider<MsFactory> msFactoryProvider) {
    this.msFactoryProvider = msFactoryProvider;
  }

  @Override
  public Minesweeper get() {
    return getMinesweeper(msFactoryProvider.get());
  }

  public static ReleaseMinesweeperModule_GetMinesweeperFactory create(
      Provider<MsFactory> msFactoryProvider) {
    // Unlike the stateless factories, create builds a new instance on each call because it wraps
    // the provider it is given.
    return new ReleaseMinesweeperModule_GetMinesweeperFactory(msFactoryProvider);
  }

  public static Minesweeper getMinesweeper(MsFactory msFactory) {
    return Preconditions.checkNotNull(
        ReleaseMinesweeperModule.getMinesweeper(msFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
