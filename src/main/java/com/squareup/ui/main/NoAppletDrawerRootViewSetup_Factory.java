/*
 * Dagger factory for NoAppletDrawerRootViewSetup: create returns one shared factory kept in a
 * nested holder class, while get and newInstance build a new setup object on every call.
 */
package com.squareup.ui.main;

import dagger.internal.Factory;

public final class NoAppletDrawerRootViewSetup_Factory implements Factory<NoAppletDrawerRootViewSetup> {
  @Override
  public NoAppletDrawerRootViewSetup get() {
    return newInstance();
  }

  public static NoAppletDrawerRootViewSetup_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NoAppletDrawerRootViewSetup newInstance() {
    return new NoAppletDrawerRootViewSetup();
  }

  /**
   * The holder class is initialized on first access to INSTANCE, so the shared factory is created
   * lazily and only once.
   */
  private static final class InstanceHolder {
    private static final NoAppletDrawerRootViewSetup_Factory INSTANCE = new NoAppletDrawerRootViewSetup_Factory();
  }
}
