/*
 * Creates AppletsDrawerRunner objects, which need no dependencies; create returns one shared
 * factory, but each get call builds a new runner.
 */
package com.squareup.applet;

import dagger.internal.Factory;

public final class AppletsDrawerRunner_Factory implements Factory<AppletsDrawerRunner> {
  @Override
  public AppletsDrawerRunner get() {
    return newInstance();
  }

  public static AppletsDrawerRunner_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppletsDrawerRunner newInstance() {
    return new AppletsDrawerRunner();
  }

  /**
   * The holder class defers building the shared factory until create first reads it.
   */
  private static final class InstanceHolder {
    private static final AppletsDrawerRunner_Factory INSTANCE = new AppletsDrawerRunner_Factory();
  }
}
