/*
 * Defines the closed set of events that can drive the login and two-factor flow. Singleton objects
 * are events that carry no data, and data classes carry the values the event needs, such as an
 * email, a code or a token.
 */
package com.squareup.ui.login

import com.squareup.protos.multipass.common.TwoFactorDetails

/**
 * Because the class is sealed, a `when` over these events can be exhaustive without an else
 * branch, and adding a subclass makes such a `when` stop compiling until it covers the new case.
 */
sealed class AuthenticatorEvent {
  /**
   * The email defaults to null, so this prompt can be raised with no address to prefill.
   */
  data class PromptToResetPassword(val emailForPrefill: String? = null) : AuthenticatorEvent()
  data class ResetPassword(val email: String) : AuthenticatorEvent()
  object RetryResetPassword : AuthenticatorEvent()
  object SwitchLoginPromptToDeviceCode : AuthenticatorEvent()
  data class LoginWithEmail(val email: String, val password: SecretString) : AuthenticatorEvent()
  data class PasswordTextChanged(val password: SecretString) : AuthenticatorEvent()
  object CreateAccount : AuthenticatorEvent()
  data class LoginWithDeviceCode(val deviceCode: String) : AuthenticatorEvent()
  object SkipTwoFactorEnrollment : AuthenticatorEvent()
  object EnrollInGoogleAuth : AuthenticatorEvent()
  data class EnrollInSms(val phoneNumber: String) : AuthenticatorEvent()
  object ShowGoogleAuthCodeInsteadOfQr : AuthenticatorEvent()
  object PromptToEnrollSms : AuthenticatorEvent()
  object PromptToVerifyGoogleAuthCode : AuthenticatorEvent()
  /**
   * The two-factor details and the endpoint travel together, so verifying the SMS code needs
   * nothing beyond this event.
   */
  data class PromptToVerifySmsCode(
    val twoFactorDetails: TwoFactorDetails,
    val login: TwoFactorVerificationEndpoint
  ) : AuthenticatorEvent()
  object ResendSmsCode : AuthenticatorEvent()
  object SwitchVerificationPromptToSms : AuthenticatorEvent()
  /**
   * Each verify event pairs the entered code with whether to remember the device.
   */
  data class VerifyGoogleAuthCode(val code: String, val rememberDevice: Boolean) : AuthenticatorEvent()
  data class VerifySmsCode(val code: String, val rememberDevice: Boolean) : AuthenticatorEvent()
  data class SelectMerchant(val merchantToken: String) : AuthenticatorEvent()
  data class SelectUnit(val unitToken: String) : AuthenticatorEvent()
  /**
   * Equality compares the Class object, so two GoBackFrom events for the same screen type are
   * equal whatever S is written as.
   */
  data class GoBackFrom<S : AuthenticatorScreen>(val screen: Class<S>) : AuthenticatorEvent()
  data class WarningDialogDismissed(val warning: AuthenticatorScreen.ShowWarning.WarningText) : AuthenticatorEvent()
}
