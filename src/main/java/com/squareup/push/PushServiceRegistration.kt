package com.squareup.push

/**
 * Represents the registration status for a [PushService].
 */
sealed class PushServiceRegistration {
  /**
   * Represents a successful push service registration.
   *
   * @param token a token used to identify this device to the push service.
   */
  data class Success(val token: String) : PushServiceRegistration()

  /** Represents a failure in push service registration. */
  data class Error(val throwable: Throwable) : PushServiceRegistration()
}
