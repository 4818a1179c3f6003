package com.squareup.server.account

import com.squareup.server.SimpleStandardResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

/**
 * Retrofit interface with a single POST that sends a ForgotPasswordBody to the password delivery
 * endpoint.
 */
interface PasswordService {
    @POST("/1.0/password/deliver") fun forgotPassword(@Body body: ForgotPasswordBody): SimpleStandardResponse<ForgotPasswordResponse>
}
