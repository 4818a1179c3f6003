package com.squareup.tutorialv2

import io.reactivex.Observable
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/** Environment from which [tutorial seed instances][TutorialSeed] will be created. */
abstract class TutorialCreator : Scoped {
  /** Begins asynchronously evaluating whether this tutorial should be triggered. */
  abstract fun triggeredTutorial(): Observable<TutorialSeed>

  /**
   * Empty scope hooks, so subclasses override only the ones they need.
   */
  override fun onEnterScope(scope: MortarScope) {}

  override fun onExitScope() {}
}
