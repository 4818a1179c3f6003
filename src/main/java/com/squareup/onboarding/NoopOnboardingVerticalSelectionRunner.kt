/*
 * Answers the vertical selection runner's calls at once with neutral outcomes.
 */
package com.squareup.onboarding

import io.reactivex.Completable
import io.reactivex.Single

object NoopOnboardingVerticalSelectionRunner : OnboardingVerticalSelectionRunner {
  /**
   * Ignores the key and emits both flags false, so onboarding neither skips product intent screens
   * nor logs out.
   */
  override fun onActivationCompleted(businessCategoryKey: String): Single<OnboardingVerticalSelectionRunner.VerticalSelectionResult> =
      Single.just(
          OnboardingVerticalSelectionRunner.VerticalSelectionResult(
              shouldSkipProductIntentScreens = false,
              shouldLogoutOnComplete = false
          )
      )

  override fun onOnboardingCompleted(): Completable = Completable.complete()
}
