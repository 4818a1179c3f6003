package com.squareup.ui.login

import com.squareup.protos.register.api.LoginResponse

/**
 * Stores the session token of the successful [result] as temporary session data in [state].
 */
private class DeviceCodeLoginSessionUpdate(
  private val state: AuthenticatorState,
  private val result: AuthenticationCallResult<*>
) : (AuthenticatorState) -> AuthenticatorState {

  override fun invoke(it: AuthenticatorState): AuthenticatorState {
    // Precondition: result must be a Success carrying a LoginResponse; anything else throws
    // ClassCastException here.
    val loginResponse = (result as AuthenticationCallResult.Success<*>).response as LoginResponse

    return state.withTemporarySessionData(
        temporarySessionToken = loginResponse.session_token
    )
  }
}
