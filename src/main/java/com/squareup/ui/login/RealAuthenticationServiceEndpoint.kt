/*
 * Wraps the authentication and password services as Singles for the login flow. Most calls turn
 * the raw received response into an AuthenticationCallResult, mapping server-reported errors to
 * either an alert or a warning built from the response's error title and message, and then move
 * delivery onto mainScheduler. Calls that act on a session pass the session token as an
 * authorization header value. resetPassword is the exception: it returns a plain
 * success-or-failure with no mapping and no scheduler switch.
 */
package com.squareup.ui.login

import com.squareup.protos.multipass.common.TwoFactorDetails
import com.squareup.protos.register.api.EnrollTwoFactorRequest
import com.squareup.protos.register.api.EnrollTwoFactorResponse
import com.squareup.protos.register.api.LoginRequest
import com.squareup.protos.register.api.LoginResponse
import com.squareup.protos.register.api.SelectUnitRequest
import com.squareup.protos.register.api.SelectUnitResponse
import com.squareup.protos.register.api.SendVerificationCodeTwoFactorRequest
import com.squareup.protos.register.api.SendVerificationCodeTwoFactorResponse
import com.squareup.protos.register.api.UpgradeSessionTwoFactorRequest
import com.squareup.protos.register.api.UpgradeSessionTwoFactorResponse
import com.squareup.receiving.ReceivedResponse.Companion.rejectIfNot
import com.squareup.receiving.StandardReceiver
import com.squareup.server.account.AuthorizationHeaders
import com.squareup.server.account.ForgotPasswordBody
import com.squareup.server.account.ForgotPasswordResponse
import com.squareup.ui.login.AuthenticationCallResult.Failure.FailureWithAlert
import com.squareup.ui.login.AuthenticationCallResult.Failure.FailureWithWarning
import com.squareup.ui.login.AuthenticationCallResult.Success
import com.squareup.ui.login.AuthenticatorScreen.ShowWarning.WarningText.CustomWarningText
import com.squareup.util.Optional
import com.squareup.util.rx2.delayEmission
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * The services and mainScheduler used below come from the delegated dependencies object, so this
 * class keeps no state of its own.
 */
class RealAuthenticationServiceEndpoint(
  dependencies: RealAuthenticationServiceEndpointDependencies
) : AuthenticationServiceEndpoint,
    RealAuthenticationServiceEndpointDependencies by dependencies {

  override fun login(
    loginRequest: LoginRequest
  ): Single<out AuthenticationCallResult<LoginResponse>> {
    // The first map turns a response that passed the transport check but still reports an error
    // into a rejection, so that the second map's failure lambda handles it like any other rejected
    // response.
    return authenticationService.login(loginRequest)
        .receivedResponse()
        // A response carrying an error alert or error title is treated as a failure.
        .map { received ->
          received.rejectIfNot { response ->
            response.error_alert == null && response.error_title.isNullOrBlank()
          }
        }
        .map { received ->
          received.toAuthenticationCallResult { response ->
            when {
              // The alert takes priority. A response carrying both error_alert and error_title
              // yields FailureWithAlert, and the title and message become a warning only when
              // there is no alert.
              response.error_alert != null ->
                FailureWithAlert(response.error_alert)
              else ->
                FailureWithWarning(
                    CustomWarningText(response.error_title, response.error_message)
                )
            }
          }
        }
        .observeOn(mainScheduler)
  }

  override fun resetPassword(
    resetPasswordRequest: ForgotPasswordBody
  ): Single<out StandardReceiver.SuccessOrFailure<ForgotPasswordResponse>> {
    // No observeOn is applied here, so subscribers receive the result on whatever thread the
    // service emits on, unlike the other calls in this class.
    return passwordService.forgotPassword(resetPasswordRequest)
        .successOrFailure()
  }

  override fun enrollTwoFactor(
    sessionToken: SecretString,
    twoFactorDetails: TwoFactorDetails
  ): Single<out AuthenticationCallResult<EnrollTwoFactorResponse>> {
    // The request carries only the two-factor details. The session is identified solely by the
    // header built from sessionToken.
    val enrollTwoFactorRequest = EnrollTwoFactorRequest.Builder()
        .two_factor_details(twoFactorDetails)
        .build()

    // Unlike login, nothing here reclassifies a response, so only responses the receiver already
    // treats as rejected become a warning.
    return authenticationService.enrollTwoFactor(
        sessionToken.asSessionHeader(),
        enrollTwoFactorRequest
    )
        .receivedResponse()
        .map { received ->
          received.toAuthenticationCallResult { response ->
            FailureWithWarning(CustomWarningText(response.error_title, response.error_message))
          }
        }
        .observeOn(mainScheduler)
  }

  override fun sendVerificationCode(
    sessionToken: SecretString,
    twoFactorDetails: TwoFactorDetails,
    throttle: Boolean // self-throttle by delaying request success or failure by 750ms
  ): Single<out AuthenticationCallResult<SendVerificationCodeTwoFactorResponse?>> {
    val request = SendVerificationCodeTwoFactorRequest.Builder()
        .two_factor_details(twoFactorDetails)
        .build()

    val single = authenticationService.sendVerificationCodeTwoFactor(
        sessionToken.asSessionHeader(),
        request
    )
        .receivedResponse()
        .map { received ->
          received.toAuthenticationCallResult { optionalResponse ->
            when (optionalResponse) {
              is Optional.Present -> {
                // A rejected response with a body becomes a warning. An empty body in the error
                // case throws inside map, which the Single delivers as onError rather than as a
                // result.
                optionalResponse.value.let { response ->
                  FailureWithWarning(CustomWarningText(response.error_title, response.error_message))
                }
              }
              is Optional.Empty -> throw IllegalStateException("A response in an error case is expected.")
            }
          }
        }
        // Unwrap the optional success response; failures pass through unchanged.
        .map { result ->
          when (result) {
            is Success -> Success(result.response.valueOrNull)
            is AuthenticationCallResult.Failure -> result
          }
        }
        .observeOn(mainScheduler)

    return if (throttle) {
      // delayEmission is applied to an Observable here, so the Single is converted first and
      // firstOrError turns it back into a Single emitting the one delayed result. The delay
      // affects success and failure alike.
      single.toObservable()
          .delayEmission(750L, TimeUnit.MILLISECONDS, mainScheduler).firstOrError()
    } else {
      single
    }
  }

  override fun upgradeSession(
    sessionToken: SecretString,
    twoFactorDetails: TwoFactorDetails
  ): Single<out AuthenticationCallResult<UpgradeSessionTwoFactorResponse>> {
    val upgradeSessionTwoFactorRequest = UpgradeSessionTwoFactorRequest.Builder()
        .two_factor_details(twoFactorDetails)
        .build()

    // This follows the same pattern as enrollTwoFactor: the session header comes first, then the
    // request, and every rejection becomes a custom warning.
    return authenticationService.upgradeSessionTwoFactor(
        sessionToken.asSessionHeader(),
        upgradeSessionTwoFactorRequest
    )
        .receivedResponse()
        .map { received ->
          received.toAuthenticationCallResult { response ->
            FailureWithWarning(CustomWarningText(response.error_title, response.error_message))
          }
        }
        .observeOn(mainScheduler)
  }

  override fun selectUnit(
    sessionToken: SecretString,
    selectUnitRequest: SelectUnitRequest
  ): Single<out AuthenticationCallResult<SelectUnitResponse>> {
    // This call uses successOrFailure instead of receivedResponse, but it maps failures to the
    // same title-and-message warning and observes on mainScheduler.
    return authenticationService.selectUnit(sessionToken.asSessionHeader(), selectUnitRequest)
        .successOrFailure()
        .map { received ->
          received.toAuthenticationCallResult { response ->
            FailureWithWarning(CustomWarningText(response.error_title, response.error_message))
          }
        }
        .observeOn(mainScheduler)
  }

  /**
   * Every call that takes a session token converts it through here, passing the secret value to
   * AuthorizationHeaders to build the header value.
   */
  private fun SecretString.asSessionHeader() =
    AuthorizationHeaders.authorizationHeaderValueFrom(secretValue)

  class Error(var title: String, var message: String)
}
