/*
 * Request body that pairs a push token with its push gateway.
 */
package com.squareup.pushmessages.register

import com.squareup.push.PushGateway

data class UpdateRegistrationBody(
  val token: String,
  val push_gateway: PushGateway
)
