/*
 * Supplies the no-op runner to Dagger wherever OnboardingVerticalSelectionRunner is injected.
 */
package com.squareup.onboarding

import dagger.Module
import dagger.Provides

import kotlin.jvm.JvmStatic

@Module
object NoOnboardingVerticalSelectionModule {
  @Provides
  @JvmStatic
  fun provideOnboardingVerticalSelectionRunner(): OnboardingVerticalSelectionRunner =
      NoopOnboardingVerticalSelectionRunner
}
