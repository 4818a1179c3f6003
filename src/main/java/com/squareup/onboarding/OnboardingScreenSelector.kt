package com.squareup.onboarding

import com.squareup.container.ContainerTreeKey

/**
 * Selects the first screen to show in an onboarding flow run.
 */
interface OnboardingScreenSelector {
  /**
   * Key of the screen that an onboarding run begins on.
   */
  val firstScreen: ContainerTreeKey
}
