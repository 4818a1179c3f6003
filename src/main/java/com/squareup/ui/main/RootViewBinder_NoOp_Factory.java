/*
 * Dagger factory for RootViewBinder.NoOp: create always returns one shared factory, which
 * InstanceHolder builds on first use, while get and newInstance build a new NoOp on each call.
 */
package com.squareup.ui.main;

import dagger.internal.Factory;

public final class RootViewBinder_NoOp_Factory implements Factory<RootViewBinder.NoOp> {
  @Override
  public RootViewBinder.NoOp get() {
    return newInstance();
  }

  public static RootViewBinder_NoOp_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RootViewBinder.NoOp newInstance() {
    return new RootViewBinder.NoOp();
  }

  private static final class InstanceHolder {
    private static final RootViewBinder_NoOp_Factory INSTANCE = new RootViewBinder_NoOp_Factory();
  }
}
