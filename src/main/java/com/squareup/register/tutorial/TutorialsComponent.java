package com.squareup.register.tutorial;

import com.squareup.tutorialv2.TutorialCore;

/** Implemented by the main activity component, for the tutorials that run in it. */
public interface TutorialsComponent {
  TutorialPresenter tutorialPresenter();

  TutorialCore tutorialCore();

  void inject(TutorialView view);
}
