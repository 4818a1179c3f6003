/*
 * Supplies TutorialCoordinator.NoOp objects. create() returns one shared factory from a holder
 * class, while get() and newInstance() build a new NoOp on each call.
 */
package com.squareup.tutorialv2;

import dagger.internal.Factory;

public final class TutorialCoordinator_NoOp_Factory
    implements Factory<TutorialCoordinator.NoOp> {
  @Override
  public TutorialCoordinator.NoOp get() {
    return newInstance();
  }

  public static TutorialCoordinator_NoOp_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TutorialCoordinator.NoOp newInstance() {
    return new TutorialCoordinator.NoOp();
  }

  private static final class InstanceHolder {
    private static final TutorialCoordinator_NoOp_Factory INSTANCE =
        new TutorialCoordinator_NoOp_Factory();
  }
}
