/*
 * Retrofit API that sends a device push token and its gateway to the server.
 */
package com.squareup.pushmessages.register

import com.squareup.server.SimpleResponse
import com.squareup.server.SimpleStandardResponse
import shadow.retrofit2.http.Body
import shadow.retrofit2.http.POST

interface RegisterPushNotificationService {
  /**
   * The body becomes the payload of this POST request.
   */
  @POST("/1.0/account/push-notifications/update")
  fun updateRegistrationId(@Body body: UpdateRegistrationBody): SimpleStandardResponse<SimpleResponse>
}
