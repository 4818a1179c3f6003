/*
 * Registers the dialog factory for Progress.KEY screens. For each screen stream it builds a
 * ProgressDialogFactory. On create, the factory inflates the dialog view and binds a
 * ProgressScreenCoordinator to it. That coordinator wraps one from the injected provider and
 * reacts to the stream. Finally the factory wraps the view in a dialog.
 */
package com.squareup.progress

import android.app.Dialog
import android.content.Context
import com.squareup.caller.ProgressDialogCoordinator
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import shadow.com.squareup.coordinators.CoordinatorProvider
import shadow.com.squareup.coordinators.Coordinators
import shadow.com.squareup.workflow.AbstractWorkflowViewFactory
import shadow.com.squareup.workflow.DialogFactory
import shadow.com.squareup.workflow.legacy.Screen

class ProgressBinder @Inject constructor(
  private val coordinatorProvider: ProgressDialogCoordinator.Provider
) {
  fun bindProgressDialogs() =
    AbstractWorkflowViewFactory.bindDialog<Progress.ScreenData, Progress.ProgressComplete>(
      Progress.KEY) { screen ->
      ProgressDialogFactory(screen)
    }

  private inner class ProgressDialogFactory(
    val screen: Observable<Screen<Progress.ScreenData, Progress.ProgressComplete>>
  ) : DialogFactory {
    override fun create(context: Context): Single<Dialog> {
      val view = ProgressDialogCoordinator.inflate(context)

      // The provider lambda gets the inflated view, so the wrapped coordinator from
      // coordinatorProvider is made for this exact view.
      Coordinators.bind(view, CoordinatorProvider {
        ProgressScreenCoordinator(screen, coordinatorProvider.provideCoordinator(view))
      })

      // The dialog is already built, so the Single emits it at once.
      return Single.just(ProgressDialogCoordinator.createDialog(view))
    }
  }
}
