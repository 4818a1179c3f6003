/*
 * Decides during navigation whether a Square device tour or feature tour should take over. Only
 * traversals whose top screen is a home screen are considered. If the settings say a tour is due,
 * the tour is marked as shown and the redirector picks device or feature tour; otherwise it
 * returns null.
 */
package com.squareup

import com.squareup.container.RedirectStep
import com.squareup.ui.main.Home
import javax.inject.Inject
import shadow.flow.Traversal

class RealSquareDeviceTour @Inject constructor(
  private val home: Home,
  private val squareDeviceTourSettings: SquareDeviceTourSettings,
  private val squareDeviceTourRedirector: SquareDeviceTourRedirector
) : SquareDeviceTour {
  override fun redirectForTour(traversal: Traversal): RedirectStep.Result? {
    val topScreen = traversal.destination.top<Any>()

    if (topScreen in home.getHomeScreens(traversal.destination)) {
      if (squareDeviceTourSettings.shouldShowTour()) {
        // Mark the tour as shown for either the device or feature tour
        squareDeviceTourSettings.notifyTourShowing()
        // The device tour takes precedence, and the feature tour is used whenever shouldShowTour
        // is true but shouldShowDeviceTour is not.
        return if (squareDeviceTourSettings.shouldShowDeviceTour()) {
          squareDeviceTourRedirector.redirectForDeviceTour(traversal)
        } else {
          squareDeviceTourRedirector.redirectForFeatureTour(traversal)
        }
      }
    }

    return null
  }
}
