package com.squareup.register.tutorial;

import com.squareup.container.ContainerTreeKey;
import io.reactivex.Observable;
import javax.inject.Inject;

/** Tells tutorials which screens are shown. */
public interface TutorialScreenEmitter {
  /** The screen of each traversal as it completes. */
  Observable<ContainerTreeKey> traversalCompleting();

  /** For apps without tutorials: no screen is told. */
  class NoOpTutorialScreenEmitter implements TutorialScreenEmitter {
    @Inject public NoOpTutorialScreenEmitter() {
    }

    @Override public Observable<ContainerTreeKey> traversalCompleting() {
      return Observable.never();
    }
  }
}
