package com.squareup.ui.login

import com.squareup.protos.register.api.SelectUnitResponse

/**
 * Stores the session token of the successful [result] as temporary session data in [state].
 */
private class SelectUnitSessionUpdate(
  private val state: AuthenticatorState,
  private val result: AuthenticationCallResult<*>
) : (AuthenticatorState) -> AuthenticatorState {

  override fun invoke(it: AuthenticatorState): AuthenticatorState {
    // Precondition: result must be a Success carrying a SelectUnitResponse; anything else throws
    // ClassCastException.
    val loginResponse = (result as AuthenticationCallResult.Success<*>).response as SelectUnitResponse

    return state.withTemporarySessionData(
        temporarySessionToken = loginResponse.session_token
    )
  }
}
