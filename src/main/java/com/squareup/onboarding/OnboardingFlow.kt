package com.squareup.onboarding

/**
 * @param specVersion version of the activation flows to display to the user.
 */
data class OnboardingFlow(
  val flowName: String,
  val specVersion: Int = 1
)
