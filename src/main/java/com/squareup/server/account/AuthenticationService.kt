/*
 * Defines the Retrofit calls for login, two-factor enrollment, session upgrade, verification code
 * delivery and unit selection. Login is sent without a session, while every other call carries a
 * caller-supplied value in the header named by AuthorizationHeaders.AUTHORIZATION_HEADER. Two
 * StandardResponse subclasses decide success by checking the proto's error_title.
 * NoAuthenticationService stands in where no backend should be reached.
 */
package com.squareup.server.account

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
import com.squareup.server.AcceptedResponse
import com.squareup.server.StandardResponse
import com.squareup.util.Optional
import com.squareup.util.allMethodsThrowUnsupportedOperation
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Header
import shadow.retrofit2.http.POST

interface AuthenticationService {
  /**
   * Unauthenticated call: no session token is sent to login.
   */
  @POST("/services/squareup.register.api.AuthService/Login")
  fun login(@Body request: LoginRequest): AcceptedResponse<LoginResponse>

  @POST("/services/squareup.register.api.AuthService/EnrollTwoFactor")
  fun enrollTwoFactor(
    @Header(AuthorizationHeaders.AUTHORIZATION_HEADER) sessionHeader: String,
    @Body request: EnrollTwoFactorRequest
  ): AuthenticationServiceResponse<EnrollTwoFactorResponse>

  @POST("/services/squareup.register.api.AuthService/UpgradeSessionTwoFactor")
  fun upgradeSessionTwoFactor(
    @Header(AuthorizationHeaders.AUTHORIZATION_HEADER) sessionHeader: String,
    @Body request: UpgradeSessionTwoFactorRequest
  ): AuthenticationServiceResponse<UpgradeSessionTwoFactorResponse>

  @POST("/services/squareup.register.api.AuthService/SendVerificationCodeTwoFactor")
  fun sendVerificationCodeTwoFactor(
    @Header(AuthorizationHeaders.AUTHORIZATION_HEADER) sessionHeader: String,
    @Body request: SendVerificationCodeTwoFactorRequest
  ): SendVerificationCodeTwoFactorStandardResponse

  @POST("/services/squareup.register.api.AuthService/SelectUnit")
  fun selectUnit(
    @Header(AuthorizationHeaders.AUTHORIZATION_HEADER) sessionHeader: String,
    @Body request: SelectUnitRequest
  ): AuthenticationServiceResponse<SelectUnitResponse>

  /**
   * Treats a response as successful when its error_title is null or blank. Only the three response
   * types matched below are handled; any other T throws NotImplementedError when success is
   * checked, so a new endpoint that uses this wrapper needs its own branch here.
   */
  class AuthenticationServiceResponse<T>(factory: StandardResponse.Factory<T>) :
      StandardResponse<T>(factory) {
    override fun isSuccessful(response: T): Boolean {
      return when (response) {
        is SelectUnitResponse -> response.error_title.isNullOrBlank()
        is EnrollTwoFactorResponse -> response.error_title.isNullOrBlank()
        is UpgradeSessionTwoFactorResponse -> response.error_title.isNullOrBlank()
        else -> throw NotImplementedError("Missing implementation for $response")
      }
    }
  }

  /**
   * An empty Optional counts as success: valueOrNull is null, so error_title reads as null and
   * isNullOrBlank returns true. Only a present response with a non-blank error_title fails.
   */
  class SendVerificationCodeTwoFactorStandardResponse(
    factory: StandardResponse.Factory<Optional<SendVerificationCodeTwoFactorResponse>>
  ) :
      StandardResponse<Optional<SendVerificationCodeTwoFactorResponse>>(factory) {
    override fun isSuccessful(
      response: Optional<SendVerificationCodeTwoFactorResponse>
    ): Boolean {
      // Check response's "error_title"
      return response.valueOrNull?.error_title.isNullOrBlank()
    }
  }

  /**
   * Instance whose every method throws UnsupportedOperationException.
   */
  object NoAuthenticationService : AuthenticationService {
    /**
     * Built with a null second argument and cast back to the interface; each override below
     * forwards its arguments to it unchanged, so the object's behaviour is whatever this delegate
     * does.
     */
    private val delegate =
        allMethodsThrowUnsupportedOperation(AuthenticationService::class.java, null) as AuthenticationService

    override fun login(request: LoginRequest) = delegate.login(request)
    override fun enrollTwoFactor(
      sessionHeader: String,
      request: EnrollTwoFactorRequest
    ) = delegate.enrollTwoFactor(sessionHeader, request)

    override fun upgradeSessionTwoFactor(
      sessionHeader: String,
      request: UpgradeSessionTwoFactorRequest
    ) = delegate.upgradeSessionTwoFactor(sessionHeader, request)

    override fun sendVerificationCodeTwoFactor(
      sessionHeader: String,
      request: SendVerificationCodeTwoFactorRequest
    ) = delegate.sendVerificationCodeTwoFactor(sessionHeader, request)

    override fun selectUnit(
      sessionHeader: String,
      request: SelectUnitRequest
    ) = delegate.selectUnit(sessionHeader, request)
  }
}
