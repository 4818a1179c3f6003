package com.squareup.ui.login

/**
 * With no arguments, this launches in Start mode and not as the landing screen.
 */
data class AuthenticatorInput(
  /**
   * Mode to launch the authenticator into
   */
  val launchMode: AuthenticatorLaunchMode = AuthenticatorLaunchMode.Start(),
  /**
   * What to do if we find there are merchant units after authenticating credentials
   */
  val unitSelectionFlow: UnitSelectionFlow = UnitSelectionFlow.Go()
)
