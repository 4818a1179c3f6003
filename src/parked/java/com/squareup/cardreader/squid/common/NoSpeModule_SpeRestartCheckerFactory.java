/*
 * Dagger factory for the SpeRestartChecker binding that comes from NoSpeModule. The factory holds
 * no state, so create returns one shared instance.
 */
package com.squareup.cardreader.squid.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NoSpeModule_SpeRestartCheckerFactory implements Factory<SpeRestartChecker> {
  @Override
  public SpeRestartChecker get() {
    return speRestartChecker();
  }

  public static NoSpeModule_SpeRestartCheckerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SpeRestartChecker speRestartChecker() {
    return Preconditions.checkNotNull(NoSpeModule.speRestartChecker(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This holder delays building that instance until create first uses it, and JVM class
   * initialisation makes the creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final NoSpeModule_SpeRestartCheckerFactory INSTANCE = new NoSpeModule_SpeRestartCheckerFactory();
  }
}
