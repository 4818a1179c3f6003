/*
 * Contract for redirecting a navigation traversal into a tour, with a no-op implementation.
 */
package com.squareup

import com.squareup.container.RedirectStep
import javax.inject.Inject
import shadow.flow.Traversal

interface SquareDeviceTour {
  fun redirectForTour(traversal: Traversal): RedirectStep.Result?

  class NoSquareDeviceTour @Inject constructor() : SquareDeviceTour {
    // Always null, so no traversal is ever redirected.
    override fun redirectForTour(traversal: Traversal): RedirectStep.Result? = null
  }

  companion object {
    const val LEAVING = "Leaving Device or Feature Tour"
  }
}
