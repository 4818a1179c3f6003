package com.squareup.onboarding

import io.reactivex.Observable

/**
 * Interface for determining which supported type of onboarding we'll render.
 */
interface OnboardingType {
  /**
   * Only one variant applies at a time. SERVER_DRIVEN wins whenever it is enabled.
   */
  enum class Variant {
    /**
     * Onboarding flows rendered and managed on the server. Client is only responsible for rendering what the
     * server has said to display.
     *
     * Supersedes all other onboarding experiences.
     */
    SERVER_DRIVEN,

    /**
     * Onboarding flows initiated on the device, but sign up steps are rendered within a WebView.
     */
    WEB,

    /**
     * Onboarding flows are entirely rendered on-device.
     */
    LEGACY_NATIVE
  }

  /**
   * This is a stream, so the variant can change while it is observed, for example when a feature
   * flag flips.
   */
  fun variant(): Observable<Variant>
}
