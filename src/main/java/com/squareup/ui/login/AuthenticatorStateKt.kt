@file:JvmName("AuthenticatorStateKt")

package com.squareup.ui.login

/**
 * Whether the screen on top of the stack allows skipping two-factor enrollment.
 * Fails if the top screen carries no such flag.
 */
val AuthenticatorState.canSkipEnroll: Boolean
  get() = when (val top = screens.top) {
    is AuthenticatorScreen.PickTwoFactorMethod -> top.canSkipEnroll
    is AuthenticatorScreen.EnrollSms -> top.canSkipEnroll
    else -> error(
        "Expected current screen to contain canSkipEnroll flag, but was $this"
    )
  }
