package com.squareup.onboarding

/**
 * Starts the onboarding activity.
 */
interface OnboardingActivityStarter {
  /**
   * The params carry both the launch mode and where to go after onboarding.
   */
  fun startOnboardingActivity(params: OnboardingStarter.OnboardingParams)
}
