/*
 * Declares the dialogue endpoints, each of which POSTs its request message as the body to a path
 * under /1.0/dialogue.
 */
package com.squareup.server.crm

import com.squareup.protos.client.dialogue.CreateCommentRequest
import com.squareup.protos.client.dialogue.CreateCommentResponse
import com.squareup.protos.client.dialogue.CreateConversationRequest
import com.squareup.protos.client.dialogue.CreateConversationResponse
import com.squareup.protos.client.dialogue.CreateCouponRequest
import com.squareup.protos.client.dialogue.CreateCouponResponse
import com.squareup.protos.client.dialogue.GetConversationRequest
import com.squareup.protos.client.dialogue.GetConversationResponse
import com.squareup.protos.client.dialogue.ListConversationsRequest
import com.squareup.protos.client.dialogue.ListConversationsResponse
import com.squareup.server.AcceptedResponse
import com.squareup.server.StatusResponse

import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface DialogueService {
  @POST("/1.0/dialogue/create-comment")
  fun createComment(@Body request: CreateCommentRequest): StatusResponse<CreateCommentResponse>

  @POST("/1.0/dialogue/create-conversation")
  fun createConversation(@Body request: CreateConversationRequest): StatusResponse<CreateConversationResponse>

  @POST("/1.0/dialogue/create-coupon")
  fun createCoupon(@Body request: CreateCouponRequest): StatusResponse<CreateCouponResponse>

  /**
   * getConversation is the only method here wrapped in AcceptedResponse; the create and list calls
   * all return StatusResponse, so its reply goes through a different wrapper than the other four.
   */
  @POST("/1.0/dialogue/get-conversation")
  fun getConversation(@Body request: GetConversationRequest): AcceptedResponse<GetConversationResponse>

  /**
   * Listing also uses POST, so its parameters travel in the request body, not the URL.
   */
  @POST("/1.0/dialogue/list-conversations")
  fun listConversations(@Body request: ListConversationsRequest): StatusResponse<ListConversationsResponse>
}
