/*
 * Declares the server calls used during sign-in. Each call returns an Rx Single. Every call except
 * password reset wraps its response in AuthenticationCallResult, so callers branch on Success or
 * Failure. Password reset yields a StandardReceiver.SuccessOrFailure instead, which the
 * toAuthenticationCallResult extension can convert. Calls after login take the session token as a
 * SecretString, and the two-factor calls also take TwoFactorDetails.
 */
package com.squareup.ui.login

import androidx.annotation.VisibleForTesting
import com.squareup.protos.multipass.common.TwoFactorDetails
import com.squareup.protos.register.api.EnrollTwoFactorResponse
import com.squareup.protos.register.api.LoginRequest
import com.squareup.protos.register.api.LoginResponse
import com.squareup.protos.register.api.SelectUnitRequest
import com.squareup.protos.register.api.SelectUnitResponse
import com.squareup.protos.register.api.SendVerificationCodeTwoFactorResponse
import com.squareup.protos.register.api.UpgradeSessionTwoFactorResponse
import com.squareup.receiving.StandardReceiver
import com.squareup.server.account.ForgotPasswordBody
import com.squareup.server.account.ForgotPasswordResponse
import io.reactivex.Single

interface AuthenticationServiceEndpoint {
  /**
   * The out projection lets an implementation return a Single of a narrower result type, such as
   * Single<Success<LoginResponse>>.
   */
  fun login(loginRequest: LoginRequest): Single<out AuthenticationCallResult<LoginResponse>>

  fun sendVerificationCode(
    sessionToken: SecretString,
    twoFactorDetails: TwoFactorDetails,
    throttle: Boolean = false
  ): Single<out AuthenticationCallResult<SendVerificationCodeTwoFactorResponse?>>

  fun enrollTwoFactor(
    sessionToken: SecretString,
    twoFactorDetails: TwoFactorDetails
  ): Single<out AuthenticationCallResult<EnrollTwoFactorResponse>>

  fun upgradeSession(
    sessionToken: SecretString,
    twoFactorDetails: TwoFactorDetails
  ): Single<out AuthenticationCallResult<UpgradeSessionTwoFactorResponse>>

  fun selectUnit(
    sessionToken: SecretString,
    selectUnitRequest: SelectUnitRequest
  ): Single<out AuthenticationCallResult<SelectUnitResponse>>

  /**
   * Returns the raw receiver result rather than an AuthenticationCallResult.
   */
  fun resetPassword(
    resetPasswordRequest: ForgotPasswordBody
  ): Single<out StandardReceiver.SuccessOrFailure<ForgotPasswordResponse>>

  companion object {
    @VisibleForTesting const val MIN_DELAY_MS = 750L
  }
}
