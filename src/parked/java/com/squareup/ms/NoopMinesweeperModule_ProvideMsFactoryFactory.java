/*
 * Dagger factory that supplies the MsFactory from NoopMinesweeperModule.provideMsFactory and
 * throws NullPointerException if the module returns null.
 */
package com.squareup.ms;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NoopMinesweeperModule_ProvideMsFactoryFactory implements Factory<MsFactory> {
  @Override
  public MsFactory get() {
    return provideMsFactory();
  }

  /**
   * The factory has no state, so create always returns the single InstanceHolder instance.
   */
  public static NoopMinesweeperModule_ProvideMsFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MsFactory provideMsFactory() {
    return Preconditions.checkNotNull(
        NoopMinesweeperModule.provideMsFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final NoopMinesweeperModule_ProvideMsFactoryFactory INSTANCE =
        new NoopMinesweeperModule_ProvideMsFactoryFactory();
  }
}
