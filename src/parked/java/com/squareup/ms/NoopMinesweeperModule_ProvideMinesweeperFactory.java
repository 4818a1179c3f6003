/*
 * Dagger factory that supplies the Minesweeper from NoopMinesweeperModule.provideMinesweeper and
 * throws NullPointerException if the module returns null.
 */
package com.squareup.ms;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NoopMinesweeperModule_ProvideMinesweeperFactory implements Factory<Minesweeper> {
  @Override
  public Minesweeper get() {
    return provideMinesweeper();
  }

  /**
   * The factory has no state, so create always returns the one instance held lazily by
   * InstanceHolder.
   */
  public static NoopMinesweeperModule_ProvideMinesweeperFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Minesweeper provideMinesweeper() {
    return Preconditions.checkNotNull(
        NoopMinesweeperModule.provideMinesweeper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final NoopMinesweeperModule_ProvideMinesweeperFactory INSTANCE =
        new NoopMinesweeperModule_ProvideMinesweeperFactory();
  }
}
