/*
 * Dagger factory for the module's AdditionalContainerLayerSetup: create hands out one shared
 * instance from a holder class, and get calls the module's static provideContainerSetup on each
 * request.
 */
package com.squareup.ui.main;

import com.squareup.container.AdditionalContainerLayerSetup;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NoAppletDrawerRootViewModule_ProvideContainerSetupFactory
    implements Factory<AdditionalContainerLayerSetup> {
  @Override
  public AdditionalContainerLayerSetup get() {
    return provideContainerSetup();
  }

  public static NoAppletDrawerRootViewModule_ProvideContainerSetupFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdditionalContainerLayerSetup provideContainerSetup() {
    // Throws a NullPointerException with this message if the module method returns null; the
    // module shown returns AdditionalContainerLayerSetup.None.INSTANCE rather than creating a new
    // value.
    return Preconditions.checkNotNull(
        NoAppletDrawerRootViewModule.provideContainerSetup(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final NoAppletDrawerRootViewModule_ProvideContainerSetupFactory INSTANCE =
        new NoAppletDrawerRootViewModule_ProvideContainerSetupFactory();
  }
}
