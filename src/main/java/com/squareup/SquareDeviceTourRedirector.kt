/*
 * Builds the redirect into a device tour or a feature tour; RealSquareDeviceTour chooses which one
 * to call.
 */
package com.squareup

import com.squareup.container.RedirectStep
import shadow.flow.Traversal

interface SquareDeviceTourRedirector {
  fun redirectForDeviceTour(traversal: Traversal): RedirectStep.Result?

  fun redirectForFeatureTour(traversal: Traversal): RedirectStep.Result?
}
