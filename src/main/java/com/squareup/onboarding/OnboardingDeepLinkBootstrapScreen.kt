/*
 * Bootstrap key, parented to the main activity scope, that on registration asks the diverter
 * whether to start onboarding or bank linking.
 */
package com.squareup.onboarding

import com.squareup.container.BootstrapTreeKey
import com.squareup.onboarding.OnboardingStarter.ActivationLaunchMode
import com.squareup.ui.main.MainActivityScope

import shadow.mortar.MortarScope

class OnboardingDeepLinkBootstrapScreen(
    private val onboardingDiverter: OnboardingDiverter
) : BootstrapTreeKey() {

  override fun getParentKey(): Any = MainActivityScope.INSTANCE

  override fun doRegister(scope: MortarScope) {
    // START runs activation from the beginning, not resuming.
    onboardingDiverter.maybeDivertToOnboardingOrBank(ActivationLaunchMode.START)
  }
}
