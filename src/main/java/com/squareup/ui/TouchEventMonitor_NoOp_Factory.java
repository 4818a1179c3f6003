/*
 * Supplies TouchEventMonitor.NoOp objects. create returns one shared factory held in a holder
 * class that is initialized on first access, while get and newInstance build a new NoOp on every
 * call.
 */
package com.squareup.ui;

import dagger.internal.Factory;

public final class TouchEventMonitor_NoOp_Factory implements Factory<TouchEventMonitor.NoOp> {
  @Override
  public TouchEventMonitor.NoOp get() {
    return newInstance();
  }

  public static TouchEventMonitor_NoOp_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TouchEventMonitor.NoOp newInstance() {
    return new TouchEventMonitor.NoOp();
  }

  private static final class InstanceHolder {
    private static final TouchEventMonitor_NoOp_Factory INSTANCE = new TouchEventMonitor_NoOp_Factory();
  }
}
