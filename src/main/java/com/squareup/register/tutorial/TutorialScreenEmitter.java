package com.squareup.register.tutorial;

import javax.inject.Inject;

/** Tells tutorials which screens are shown. */
public interface TutorialScreenEmitter {
  /** For apps without tutorials: no screen is told. */
  class NoOpTutorialScreenEmitter implements TutorialScreenEmitter {
    @Inject public NoOpTutorialScreenEmitter() {
    }
  }
}
