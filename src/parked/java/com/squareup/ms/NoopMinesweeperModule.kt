/*
 * Binds the factory, Minesweeper and ticket to no-op singleton objects; no scope is needed because
 * each one returns the same object.
 */
package com.squareup.ms

import dagger.Module
import dagger.Provides

@Module
public object NoopMinesweeperModule {
  @Provides @JvmStatic
  public fun provideMsFactory(): MsFactory {
    return NoopMsFactory
  }

  @Provides @JvmStatic
  public fun provideMinesweeper(): Minesweeper {
    return NoopMinesweeper
  }

  @Provides @JvmStatic
  public fun provideMinesweeperTicket(): MinesweeperTicket {
    return NoopMinesweeperTicket
  }
}
