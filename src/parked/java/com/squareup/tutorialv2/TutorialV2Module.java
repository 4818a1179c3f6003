/*
 * Maps TutorialCore to RealTutorialCore and TutorialContainer to RealTutorialContainer for
 * injection.
 */
package com.squareup.tutorialv2;

import dagger.Binds;

@dagger.Module
public abstract class TutorialV2Module {
  @Binds
  abstract TutorialCore provideTutorialCore(RealTutorialCore tutorialCore);

  @Binds
  abstract TutorialContainer provideTutorialContainer(RealTutorialContainer tutorialContainer);
}
