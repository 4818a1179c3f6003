package com.squareup.settings.server

import com.squareup.server.account.protos.AccountStatusResponse

/** Where the account stands in its onboarding. */
class OnboardingSettings(
  private val accountStatusResponse: AccountStatusResponse,
  private val features: Features
) {
  /** True once the account may take card payments; an absent flag means it may not yet. */
  fun acceptsCards(): Boolean = accountStatusResponse.features?.accepts_cards == true

  /** True when the account is to finish its activation on the web; an absent flag means in the app. */
  fun shouldActivateOnTheWeb(): Boolean = accountStatusResponse.features?.activate_on_the_web == true
}
