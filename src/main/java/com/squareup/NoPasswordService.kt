/*
 * PasswordService singleton whose forgot-password call forwards to a delegate obtained from
 * Objects.allMethodsThrowUnsupportedOperation for the PasswordService interface.
 */
package com.squareup

import com.squareup.server.SimpleStandardResponse
import com.squareup.server.account.ForgotPasswordBody
import com.squareup.server.account.ForgotPasswordResponse
import com.squareup.server.account.PasswordService
import com.squareup.util.Objects
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

object NoPasswordService : PasswordService {
  /**
   * Created once, when the object is initialized, and shared by every call.
   */
  private val delegate =
      Objects.allMethodsThrowUnsupportedOperation(
          PasswordService::class.java, null
      )

  @POST("/1.0/password/deliver")
  override fun forgotPassword(@Body body: ForgotPasswordBody): SimpleStandardResponse<ForgotPasswordResponse> {
    return delegate.forgotPassword(body)
  }
}
