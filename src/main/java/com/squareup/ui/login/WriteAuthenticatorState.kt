/*
 * Writes the state captured at construction into any sink it is given, using
 * writeAuthenticatorState.
 */
package com.squareup.ui.login

import shadow.okio.BufferedSink

private class WriteAuthenticatorState(
  private val state: AuthenticatorState
) : (BufferedSink) -> Unit {
  override fun invoke(it: BufferedSink) {
    it.writeAuthenticatorState(state)
  }
}
