/*
 * Dagger factory for NoOpItemSelectScreenTutorialRunner: get() and newInstance() return a new
 * runner per call, and create() returns one shared factory.
 */
package com.squareup.register.tutorial;

import dagger.internal.Factory;

public final class NoOpItemSelectScreenTutorialRunner_Factory
    implements Factory<NoOpItemSelectScreenTutorialRunner> {
  @Override
  public NoOpItemSelectScreenTutorialRunner get() {
    return newInstance();
  }

  public static NoOpItemSelectScreenTutorialRunner_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NoOpItemSelectScreenTutorialRunner newInstance() {
    return new NoOpItemSelectScreenTutorialRunner();
  }

  /**
   * Loaded on the first create() call, giving a lazily built single factory.
   */
  private static final class InstanceHolder {
    private static final NoOpItemSelectScreenTutorialRunner_Factory INSTANCE =
        new NoOpItemSelectScreenTutorialRunner_Factory();
  }
}
