/*
 * Turns NoTutorialV2Module.provideTutorialCore into a factory with no inputs. create() returns one
 * shared factory from a holder class, but each get() calls the module again and so returns a new
 * no-op TutorialCore.
 */
package com.squareup.tutorialv2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NoTutorialV2Module_ProvideTutorialCoreFactory
    implements Factory<TutorialCore> {
  @Override
  public TutorialCore get() {
    return provideTutorialCore();
  }

  public static NoTutorialV2Module_ProvideTutorialCoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TutorialCore provideTutorialCore() {
    // Fails with the message below if the module ever returns null.
    return Preconditions.checkNotNull(
        NoTutorialV2Module.provideTutorialCore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final NoTutorialV2Module_ProvideTutorialCoreFactory INSTANCE =
        new NoTutorialV2Module_ProvideTutorialCoreFactory();
  }
}
