/*
 * Lists, as a closed set of subtypes, the operations that can be pending, and pairs each with the
 * request data it needs. None and ResumeAutomaticUnitSelection carry no data.
 */
package com.squareup.ui.login

import com.squareup.protos.multipass.common.TwoFactorDetails
import com.squareup.protos.register.api.LoginRequest
import com.squareup.protos.register.api.SelectUnitRequest
import com.squareup.server.account.ForgotPasswordBody

/**
 * Because the class is sealed, a when over OperationType can cover every subtype without an else
 * branch.
 */
sealed class OperationType {
  object None : OperationType()
  data class ResetPassword(val request: ForgotPasswordBody) : OperationType()
  data class LoginWithEmail(val request: LoginRequest) : OperationType()
  data class LoginWithDeviceCode(val request: LoginRequest) : OperationType()
  data class SelectUnit(val request: SelectUnitRequest) : OperationType()
  object ResumeAutomaticUnitSelection : OperationType()
  data class VerifyTwoFactorByEnroll(val request: TwoFactorDetails) : OperationType()
  data class VerifyTwoFactorByUpgradeSession(val request: TwoFactorDetails) : OperationType()
  data class EnrollTwoFactor(val request: TwoFactorDetails) : OperationType()
  /**
   * Unlike the other variants, this one holds a session token next to the two-factor details, plus
   * a throttle flag.
   */
  data class SendVerificationCode(
    val sessionToken: SecretString,
    val twoFactorDetails: TwoFactorDetails,
    val throttle: Boolean
  ) : OperationType()
  /**
   * Stores a LoginRequest builder rather than a built request, together with an API key string.
   */
  data class VerifyLoginByCaptcha(val requestTemplate: LoginRequest.Builder, val apiKey: String) : OperationType()
}
