/*
 * Applies the enterState action that pushes a DeviceCode screen onto a stack holding a filled
 * email and password screen. It then checks the resulting stack and the action's output.
 */
package com.squareup.ui.login

import com.squareup.ui.login.AuthenticatorScreen.DeviceCode
import com.squareup.ui.login.AuthenticatorScreen.EmailPassword
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shadow.com.squareup.workflow.applyTo

@RunWith(RobolectricTestRunner::class)
class RealAuthenticatorTest {
  /** Leaving the email screen for another scrubs its password; going back shows it empty. */
  @Test fun leavingEmailPasswordScrubsThePassword() {
    val typed = EmailPassword(emailForPrefill = "a@b.c", password = SecretString("hunter2"))
    val state = AuthenticatorState(screens = AuthenticatorStack(listOf(typed)))

    // applyTo runs the action against state and returns the next state paired with an output.
    val (next, output) = enterState("deviceCode", state.pushScreen(DeviceCode())).applyTo(state)

    assertEquals(null, output)
    // The email prefill survives; only the password is replaced, and the new screen sits on top.
    assertEquals(listOf(typed.copy(password = SecretString.EMPTY), DeviceCode()), next.screens.screens)
  }
}
