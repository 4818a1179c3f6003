package com.squareup.push

/** The service that delivers a push service's messages; sent with the registration token. */
enum class PushGateway {
  /** Firebase Cloud Messaging. */
  FCM
}
