package com.squareup.ui.login

/**
 * Returns true if both inputs use [AuthenticatorLaunchMode.Start], their `asLandingScreen`
 * differs and the email/password screen is on top.
 */
private class StartLandingScreenChanged(
  private val oldInput: AuthenticatorInput,
  private val newInput: AuthenticatorInput,
  private val state: AuthenticatorState
) : () -> Boolean {

  override fun invoke(): Boolean = isLandingScreenChanged()

  private fun isLandingScreenChanged(): Boolean {
    // Any launch mode other than Start, on either side, means no change.
    if (oldInput.launchMode !is AuthenticatorLaunchMode.Start ||
      newInput.launchMode !is AuthenticatorLaunchMode.Start
    ) {
      return false
    }
    // Both are Start here, so asLandingScreen is compared directly.
    return oldInput.launchMode.asLandingScreen != newInput.launchMode.asLandingScreen &&
      state.screens.top is AuthenticatorScreen.EmailPassword
  }
}
