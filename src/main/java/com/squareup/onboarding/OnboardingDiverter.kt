package com.squareup.onboarding

import com.squareup.onboarding.OnboardingStarter.ActivationLaunchMode

import shadow.mortar.MortarScope
import shadow.mortar.Scoped

/**
 * Supports the bootstrap path that leads to the onboarding or linking of a bank account
 * if onboarding hasn't been completed for the current account.
 */
interface OnboardingDiverter : Scoped {
  /** Returns whether we should divert to onboarding or bank linking. */
  fun shouldDivertToOnboarding(): Boolean

  /**
   * @param launchMode determines whether the launch should be resuming from where it
   * left off or fully starting the activation process from the beginning or showing the
   * activation prompt, or showing the setup guide.
   */
  fun maybeDivertToOnboardingOrBank(launchMode: ActivationLaunchMode)

  fun divertToOnboarding(launchMode: ActivationLaunchMode)

  /**
   * A diverter that never diverts. shouldDivertToOnboarding is always false, and every other
   * method does nothing.
   */
  class NoOp : OnboardingDiverter {

    // Holds no state, so entering or leaving a scope needs no work.
    override fun onEnterScope(scope: MortarScope) = Unit
    override fun onExitScope() = Unit

    override fun shouldDivertToOnboarding(): Boolean = false
    override fun maybeDivertToOnboardingOrBank(launchMode: ActivationLaunchMode) = Unit
    override fun divertToOnboarding(launchMode: ActivationLaunchMode) = Unit
  }
}
