/*
 * Supplies PosContainer by resolving MainActivityContainer from its provider and converting it
 * through the module's asPosContainer call. A null from that conversion becomes a
 * NullPointerException with the message below instead of a null injection.
 */
package com.squareup.ui.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonMainActivityModule_ProvidePosContainerRunnerFactory
    implements Factory<PosContainer> {
  private final Provider<MainActivityContainer> containerProvider;

  public CommonMainActivityModule_ProvidePosContainerRunnerFactory(
      Provider<MainActivityContainer> containerProvider) {
    this.containerProvider = containerProvider;
  }

  @Override
  public PosContainer get() {
    // The container is resolved on every call and no result is kept.
    return providePosContainerRunner(containerProvider.get());
  }

  public static CommonMainActivityModule_ProvidePosContainerRunnerFactory create(
      Provider<MainActivityContainer> containerProvider) {
    return new CommonMainActivityModule_ProvidePosContainerRunnerFactory(containerProvider);
  }

  public static PosContainer providePosContainerRunner(MainActivityContainer container) {
    return Preconditions.checkNotNull(
        CommonMainActivityModule.providePosContainerRunner(container),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
