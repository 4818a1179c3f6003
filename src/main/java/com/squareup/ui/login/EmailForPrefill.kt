/*
 * Returns the prefill email of an EmailPassword screen, and null for any other screen.
 */
package com.squareup.ui.login

private object EmailForPrefill : (AuthenticatorScreen) -> String? {
  override fun invoke(it: AuthenticatorScreen) =
    (it as? AuthenticatorScreen.EmailPassword)?.emailForPrefill
}
