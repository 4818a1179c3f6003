/*
 * Chooses which onboarding variant to render, re-evaluating each time the server-driven feature
 * flag emits.
 */
package com.squareup.onboarding

import com.squareup.settings.server.AccountStatusSettings
import com.squareup.settings.server.Features

import io.reactivex.Observable

import javax.inject.Inject

class RealOnboardingType @Inject constructor(
  private val features: Features,
  private val settings: AccountStatusSettings
) : OnboardingType {
  override fun variant(): Observable<OnboardingType.Variant> =
      features.featureEnabled(Features.Feature.ONBOARDING_SERVER_DRIVEN_FLOW).map { serverDrivenFeatureEnabled ->
        when {
          // order is important
          serverDrivenFeatureEnabled -> OnboardingType.Variant.SERVER_DRIVEN
          // Reached only when the flag is off; the web setting is read at each flag emission, so a
          // settings change alone emits nothing.
          settings.onboardingSettings.shouldActivateOnTheWeb() -> OnboardingType.Variant.WEB
          else -> OnboardingType.Variant.LEGACY_NATIVE
        }
      }
}
