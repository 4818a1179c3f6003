package com.squareup.tutorialv2

import io.reactivex.Observable
import shadow.mortar.Scoped

/** Interface implemented by tutorial seeds. */
interface Tutorial : Scoped {
  /** A Tutorial is starting to replace this one of higher priority. */
  fun onExitRequested()

  /**
   * An event was signaled by the UI. These events provide information that a
   * state requested.
   */
  fun onTutorialEvent(
    name: String,
    value: Any?
  )

  /**
   * An action was signaled by the UI that wasn't handled by the core. A
   * tutorial implementation can handle the action, or decide to dismiss the
   * tutorial.
   */
  fun onTutorialPendingActionEvent(
    name: String,
    pendingAction: TutorialCore.PendingAction
  )

  /** Return the next TutorialState to display */
  fun tutorialState(): Observable<TutorialState>

  /**
   * Reason text used when a tutorial is replaced.
   */
  companion object {
    const val REPLACING = "Tutorial being replaced by one of a higher priority"
  }
}
