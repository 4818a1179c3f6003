package com.squareup.checkoutflow.receipt

import com.squareup.protos.postoffice.sms.DeclineSubscriptionInvitationRequest
import com.squareup.protos.postoffice.sms.DeclineSubscriptionInvitationResponse
import com.squareup.protos.postoffice.sms.GetSubscriptionInvitationRequest
import com.squareup.protos.postoffice.sms.GetSubscriptionInvitationResponse
import com.squareup.protos.postoffice.sms.SubscribeRequest
import com.squareup.protos.postoffice.sms.SubscribeResponse
import com.squareup.server.AcceptedResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.Headers
import shadow.retrofit2.http.POST

/**
 * Endpoints of the SMS subscription service used for the receipt SMS marketing invitation:
 * - GetSubscriptionInvitation [GetSubscriptionInvitationRequest -> GetSubscriptionInvitationResponse]
 * - Subscribe [SubscribeRequest -> SubscribeResponse]
 * - DeclineSubscriptionInvitation [DeclineSubscriptionInvitationRequest -> DeclineSubscriptionInvitationResponse]
 */
interface ReceiptService {

  /**
   * Checks if the customer should be invited to opt in for SMS marketing.
   */
  @POST("/services/squareup.postoffice.sms.SmsSubscriptionService/GetSubscriptionInvitation")
  @Headers("Accept: application/x-protobuf")
  fun getSmsMarketingInvitation(
    @Body request: GetSubscriptionInvitationRequest
  ): AcceptedResponse<GetSubscriptionInvitationResponse>

  /**
   * Customer accepts Square's receipt subscription invitation.
   */
  @POST("/services/squareup.postoffice.sms.SmsSubscriptionService/Subscribe")
  @Headers("Accept: application/x-protobuf")
  fun acceptSmsMarketingInvitation(
    @Body request: SubscribeRequest
  ): AcceptedResponse<SubscribeResponse>

  /**
   * Customer declines Square's receipt subscription invitation.
   */
  @POST("/services/squareup.postoffice.sms.SmsSubscriptionService/DeclineSubscriptionInvitation")
  @Headers("Accept: application/x-protobuf")
  fun declineSmsMarketingInvitation(
    @Body request: DeclineSubscriptionInvitationRequest
  ): AcceptedResponse<DeclineSubscriptionInvitationResponse>
}
