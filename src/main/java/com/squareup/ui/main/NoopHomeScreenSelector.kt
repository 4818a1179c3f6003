package com.squareup.ui.main

import com.squareup.container.RedirectStep
import javax.inject.Inject
import shadow.flow.Traversal

/**
 * Default, no-op implementation of [HomeScreenSelector] that will take no
 * action to select the home screen on load.
 */
class NoopHomeScreenSelector @Inject constructor() : HomeScreenSelector {
  /**
   * Always returns null, so no redirect happens; the traversal is ignored, even when null.
   */
  override fun redirectForOpenTicketsHomeScreen(traversal: Traversal?): RedirectStep.Result? {
    return null
  }
}
