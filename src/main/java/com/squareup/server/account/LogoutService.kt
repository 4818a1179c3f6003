package com.squareup.server.account

import com.squareup.server.SimpleResponse
import com.squareup.server.SimpleStandardResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Header
import shadow.retrofit2.http.POST

/** Ends a session on the server; the session goes in the Authorization header. */
interface LogoutService {
  @POST("/1.0/logout")
  fun logOut(
    @Header(AuthorizationHeaders.AUTHORIZATION_HEADER) authorization: String,
    @Body body: String
  ): SimpleStandardResponse<SimpleResponse>
}
