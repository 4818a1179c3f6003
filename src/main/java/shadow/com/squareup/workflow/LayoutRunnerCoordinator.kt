/*
 * Drives one LayoutRunner from a stream of legacy screens. Each screen's data is cast to the
 * runner's rendering type, and the runner is built from the view on the first emission and kept in
 * the view's tag. Every rendering then goes to that runner along with the container hints.
 */
package shadow.com.squareup.workflow

import android.view.View
import com.squareup.util.subscribeWith
import io.reactivex.Observable
import shadow.com.squareup.coordinators.Coordinator
import shadow.com.squareup.workflow.legacy.Screen
import shadow.com.squareup.workflow.legacy.V2Screen
import shadow.com.squareup.workflow.ui.ContainerHints
import shadow.com.squareup.workflow.ui.LayoutRunner

/**
 * Runs a single [LayoutRunner] variant.
 */
internal class LayoutRunnerCoordinator<D : V2Screen>(
  legacyScreens: Observable<Screen<*, *>>,
  private val runnerConstructor: (View) -> LayoutRunner<D>,
  private val containerHints: ContainerHints
) : Coordinator() {

  @Suppress("UNCHECKED_CAST")
  private val screens: Observable<D> = legacyScreens.map { it.data as D }

  override fun attach(view: View) {
    super.attach(view)

    // Clearing the tag on dispose means a later attach builds a fresh runner instead of reusing
    // the old one.
    val screends: Observable<D> = screens.doOnDispose { view.setRunner<D>(null) }

    screends.subscribeWith(view) { screen ->
      if (view.getRunner<D>() == null) {
        view.setRunner(runnerConstructor(view))
      }

      view.getRunner<D>()!!.showRendering(screen, containerHints)
    }
  }
}
