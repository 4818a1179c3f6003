package com.squareup.onboarding

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Runs the vertical selection flow to manage merchant product intent resolution and vertical
 * selection after account activation.
 */
interface OnboardingVerticalSelectionRunner {
  /**
   * Called after activation with the business category key. The result tells onboarding whether to
   * skip product intent screens and whether to log out on completion.
   */
  fun onActivationCompleted(businessCategoryKey: String): Single<VerticalSelectionResult>
  fun onOnboardingCompleted(): Completable

  data class VerticalSelectionResult(
    /**
     * If true, onboarding should immediately signal completion after routing to the vertical.
     */
    val shouldSkipProductIntentScreens: Boolean,
    /**
     * If true, onboarding should logout the user on completion.
     */
    val shouldLogoutOnComplete: Boolean
  )
}
