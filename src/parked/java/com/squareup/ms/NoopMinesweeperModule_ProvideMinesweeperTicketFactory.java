/*
 * Dagger factory that supplies the MinesweeperTicket from
 * NoopMinesweeperModule.provideMinesweeperTicket and throws NullPointerException with the standard
 * message if the module returns null.
 */
package com.squareup.ms;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NoopMinesweeperModule_ProvideMinesweeperTicketFactory
    implements Factory<MinesweeperTicket> {
  @Override
  public MinesweeperTicket get() {
    return provideMinesweeperTicket();
  }

  /**
   * The factory has no state, so create always returns the single InstanceHolder instance.
   */
  public static NoopMinesweeperModule_ProvideMinesweeperTicketFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MinesweeperTicket provideMinesweeperTicket() {
    return Preconditions.checkNotNull(
        NoopMinesweeperModule.provideMinesweeperTicket(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final NoopMinesweeperModule_ProvideMinesweeperTicketFactory INSTANCE =
        new NoopMinesweeperModule_ProvideMinesweeperTicketFactory();
  }
}
