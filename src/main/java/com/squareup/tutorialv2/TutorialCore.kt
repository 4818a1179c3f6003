package com.squareup.tutorialv2

import io.reactivex.Observable
import shadow.mortar.Scoped

/**
 * A single [Tutorial] is active within this service.
 *
 * Tutorial implementations may require events to progress through their content. These are sent to
 * the core by calling one of the post methods.
 */
interface TutorialCore : Scoped {
  fun post(name: String)

  fun post(
    name: String,
    value: Any?
  )

  fun postCancelable(
    event: String,
    action: () -> Unit
  )

  fun postExitRequest()

  fun state(): Observable<TutorialState>

  fun hasActiveTutorial(): Observable<Boolean>

  class PendingAction(val action: () -> Unit) {
    private var canceled: Boolean = false

    // A second cancel throws IllegalStateException.
    fun cancel() {
      check(canceled != true) { "Action has already been canceled." }
      canceled = true
    }

    // Runs the action on every call until canceled. Canceling does not undo earlier runs.
    fun maybeExecute() {
      if (!canceled) {
        action.invoke()
      }
    }
  }
}
