/*
 * Drives a ProgressDialogCoordinator from a stream of Progress screens while its view is attached.
 * A Progress screen shows its message and then waits indefinitely. A Complete screen shows its
 * message and sends ProgressComplete to the screen's workflow once showComplete's completable
 * finishes.
 */
package com.squareup.progress

import android.view.View
import com.squareup.caller.ProgressDialogCoordinator
import com.squareup.util.subscribeWith
import com.squareup.util.toV2Completable
import io.reactivex.Completable
import io.reactivex.Observable
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen

class ProgressScreenCoordinator(
  private val screens: Observable<Screen<Progress.ScreenData, Progress.ProgressComplete>>,
  private val wrappedCoordinator: ProgressDialogCoordinator
) : Coordinator() {
  override fun attach(view: View) {
    super.attach(view)
    // The wrapped coordinator attaches after super and detaches before it, so the two calls nest
    // symmetrically.
    wrappedCoordinator.attach(view)

    // switchMap drops the previous render when a new screen arrives, so a pending Complete event
    // is lost if another screen replaces it first.
    screens.switchMap { screen ->
      render(screen).toObservable<Unit>()
    }.subscribeWith(view) { }
  }

  override fun detach(view: View) {
    wrappedCoordinator.detach(view)
    super.detach(view)
  }

  private fun render(screen: Screen<Progress.ScreenData, Progress.ProgressComplete>): Completable =
    when (screen.data) {
      is Progress.ScreenData.Progress -> {
        wrappedCoordinator.showProgress(screen.data.message)
        // Never completes, so this render stays active until the next screen replaces it.
        Completable.never()
      }
      is Progress.ScreenData.Complete -> {
        wrappedCoordinator.showComplete(screen.data.message).toV2Completable()
            .doOnComplete { screen.workflow.sendEvent(Progress.ProgressComplete) }
      }
    }
}
