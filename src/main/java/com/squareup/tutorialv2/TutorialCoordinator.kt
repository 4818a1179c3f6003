/*
 * Base coordinator that also receives a root view. NoOp ignores that view, and TUTORIAL_TAPPED
 * names the event posted when tutorial content is tapped.
 */
package com.squareup.tutorialv2

import android.view.View
import javax.inject.Inject
import shadow.com.squareup.coordinators.Coordinator

abstract class TutorialCoordinator : Coordinator() {
  abstract fun setRootView(rootView: View)

  companion object {
    const val TUTORIAL_TAPPED = "Tutorial content tapped"
  }

  class NoOp @Inject constructor() : TutorialCoordinator() {
    override fun setRootView(rootView: View) {} // No-op
  }
}
