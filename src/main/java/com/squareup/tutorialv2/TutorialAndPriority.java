/*
 * Holds a Tutorial together with its priority and supplies a shared sentinel pair,
 * NO_TUTORIAL_PAIR, for the case of no tutorial. The sentinel wraps an inert Tutorial at the
 * lowest internal priority. That Tutorial's callbacks do nothing and its state stream throws. Both
 * objects override toString so logs show a readable name.
 */
package com.squareup.tutorialv2;

import io.reactivex.Observable;

import shadow.mortar.MortarScope;

/**
 * Pairs a {@link Tutorial} with a value for {@link TutorialSeed.Priority}.
 */
class TutorialAndPriority {
  private static final Tutorial NO_TUTORIAL = new Tutorial() {
    @Override
    public Observable<TutorialState> tutorialState() {
      // Throws on call rather than returning an empty stream, so any code that asks the sentinel
      // for its state fails at once.
      throw new IllegalStateException("Should never emit state from NO_TUTORIAL");
    }

    @Override public void onTutorialEvent(String tutorialMessage, Object userEvent) {
    }

    @Override public void onTutorialPendingActionEvent(
        String tutorialMessage, TutorialCore.PendingAction pendingActionState) {
    }

    @Override public void onExitRequested() {
    }

    @Override public void onEnterScope(MortarScope scope) {
    }

    @Override public void onExitScope() {
    }

    @Override public String toString() {
      return "NO_TUTORIAL";
    }
  };

  /**
   * Pair used when there is no tutorial to run.
   */
  static TutorialAndPriority NO_TUTORIAL_PAIR =
      new TutorialAndPriority(NO_TUTORIAL, TutorialSeed.Priority.LOWEST_INTERNAL) {
        @Override public String toString() {
          return "NO_TUTORIAL_PAIR";
        }
      };

  /**
   * Fields are final and package-visible; asTutorial() returns the same reference as this field.
   */
  final Tutorial tutorial;
  final TutorialSeed.Priority priority;

  TutorialAndPriority(Tutorial tutorial, TutorialSeed.Priority priority) {
    this.tutorial = tutorial;
    this.priority = priority;
  }

  Tutorial asTutorial() {
    return tutorial;
  }
}
