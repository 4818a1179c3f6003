package com.squareup.ui.login

/**
 * Pops the top screen and replaces the email/password screen beneath it with a copy
 * prefilled with [email].
 */
private class ForgotPasswordToastBack(
  private val email: String
) : (AuthenticatorState) -> AuthenticatorState {
  override fun invoke(state: AuthenticatorState): AuthenticatorState {
    // After this pop, the new top must be email/password or the cast throws.
    val screens = state.screens.pop()
    val topScreen = (screens.top as AuthenticatorScreen.EmailPassword)
        .copy(emailForPrefill = email)
    // Swaps that screen for the prefilled copy and clears any running operation.
    return state.copy(
        screens = screens.pop() + topScreen,
        operation = Operation.NONE
    )
  }
}
