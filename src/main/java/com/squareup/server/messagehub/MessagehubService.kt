/*
 * Declares a Retrofit interface for two message hub calls. Each call POSTs a protobuf request
 * body, uses the Accept header to ask for a protobuf reply, and returns the typed response wrapped
 * in AcceptedResponse.
 */
package com.squareup.server.messagehub

import com.squareup.protos.messagehub.service.AllowConversationRequest
import com.squareup.protos.messagehub.service.AllowConversationResponse
import com.squareup.protos.messagehub.service.GetMessagingTokenRequest
import com.squareup.protos.messagehub.service.GetMessagingTokenResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST

interface MessagehubService {

  @Headers("Accept: application/x-protobuf")
  @POST("/1.0/messagehub/service/allow-conversation")
  fun allowConversation(
    @Body request: AllowConversationRequest
  ): AcceptedResponse<AllowConversationResponse>

  /**
   * Uses the same Accept header and return wrapper as allowConversation, but a different endpoint
   * path.
   */
  @Headers("Accept: application/x-protobuf")
  @POST("/1.0/messagehub/service/messaging-token")
  fun getMessagingToken(
    @Body request: GetMessagingTokenRequest
  ): AcceptedResponse<GetMessagingTokenResponse>
}
