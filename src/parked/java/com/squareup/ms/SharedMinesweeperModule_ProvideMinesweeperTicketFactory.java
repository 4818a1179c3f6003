/*
 * Dagger factory for MinesweeperTicket. It passes an Application and the Minesweeper provider
 * itself, not a resolved Minesweeper, to SharedMinesweeperModule.provideMinesweeperTicket, and
 * rejects a null result.
 */
package com.squareup.ms;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedMinesweeperModule_ProvideMinesweeperTicketFactory
    implements Factory<MinesweeperTicket> {
  private final Provider<Application> contextProvider;

  private final Provider<Minesweeper> minesweeperProvider;

  public SharedMinesweeperModule_ProvideMinesweeperTicketFactory(
      Provider<Application> contextProvider,
      Provider<Minesweeper> minesweeperProvider) {
    this.contextProvider = contextProvider;
    this.minesweeperProvider = minesweeperProvider;
  }

  @Override
  public MinesweeperTicket get() {
    // The Minesweeper provider is handed over unresolved, so building the ticket store does not
    // itself request a Minesweeper; the module decides when, if ever, to call it.
    return provideMinesweeperTicket(contextProvider.get(), minesweeperProvider);
  }

  public static SharedMinesweeperModule_ProvideMinesweeperTicketFactory create(
      Provider<Application> contextProvider,
      Provider<Minesweeper> minesweeperProvider) {
    return new SharedMinesweeperModule_ProvideMinesweeperTicketFactory(
        contextProvider,
        minesweeperProvider);
  }

  /**
   * Takes a Provider rather than a Minesweeper, matching the module method's parameter.
   */
  public static MinesweeperTicket provideMinesweeperTicket(
      Application context,
      Provider<Minesweeper> minesweeperProvider) {
    return Preconditions.checkNotNull(
        SharedMinesweeperModule.provideMinesweeperTicket(context, minesweeperProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
