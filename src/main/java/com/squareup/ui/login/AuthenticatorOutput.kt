package com.squareup.ui.login

sealed class AuthenticatorOutput {
  /**
   * These are kept apart from FinalResult so callers can tell mid-flow values from terminal
   * outcomes.
   */
  sealed class IntermediateValue : AuthenticatorOutput() {
    /**
     * A merchant unit needs to be selected to keep going. Continue to the provided
     * resume state once a merchant is selected.
     */
    data class UnitSelectionReady(
      val sessionToken: SessionToken,
      val resumeState: AuthenticatorState
    ) : IntermediateValue() {
      /**
       * The sealed variants make the token's merchant scope explicit, and both expose the token
       * the same way.
       */
      sealed class SessionToken {
        abstract val token: SecretString

        data class WithMerchant(override val token: SecretString) : SessionToken()
        data class WithoutMerchant(override val token: SecretString) : SessionToken()
      }
    }
  }
  sealed class FinalResult : AuthenticatorOutput() {
    /**
     * On finish, the session token fetched.
     */
    data class SessionTokenFetched(
      val token: SecretString,
      val authenticationMethod: AuthenticationMethod
    ) : FinalResult() {
      /**
       * Records which credential path produced the token.
       */
      enum class AuthenticationMethod {
        EMAIL_PASSWORD,
        DEVICE_CODE
      }
    }

    /**
     * Authentication was canceled.
     */
    object Canceled : FinalResult()

    /**
     * Create account was selected.
     */
    object CreateAccount : FinalResult()
  }
}
