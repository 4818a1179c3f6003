/*
 * Retrofit endpoint that posts raw secure-session bytes and returns the server's accepted byte
 * response.
 */
package com.squareup.cardreader

import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface SecureSessionService {
  @POST("/1.0/flipper/session/validate")
  fun sendSecureSessionContents(@Body message: ByteArray): AcceptedResponse<ByteArray>
}
