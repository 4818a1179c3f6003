package com.squareup.onboarding

import shadow.mortar.Scoped

/**
 * Guides the merchant through all required information for account activation.
 */
interface OnboardingStarter : Scoped {
  /**
   * @param params determines whether the launch should be resuming from where it
   *   left off or fully starting the activation process from the beginning or showing the
   *   activation prompt, or showing the setup guide, and where to go afterwards.
   */
  fun startActivation(params: OnboardingParams)

  /**
   * The destination defaults to HOME when only a launch mode is given.
   */
  data class OnboardingParams(
    val activationLaunchMode: ActivationLaunchMode,
    val destinationAfterOnboarding: DestinationAfterOnboarding = DestinationAfterOnboarding.HOME
  )

  enum class ActivationLaunchMode {
    START,
    RESTART,
    PROMPT,
    SETUP_GUIDE
  }

  /**
   * Where to route the merchant once onboarding finishes.
   */
  enum class DestinationAfterOnboarding {
    HOME, CURRENT_SCREEN, LOGIN
  }
}
