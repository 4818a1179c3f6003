package com.squareup.register.tutorial;

/** Implemented by the main activity component, for the tutorials that run in it. */
public interface TutorialsComponent {
  TutorialPresenter tutorialPresenter();

  void inject(TutorialView view);
}
