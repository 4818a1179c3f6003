package com.squareup.ui.login

/** Whether a two-factor code is verified to log in or to enroll the method. */
enum class TwoFactorVerificationEndpoint {
  LOGIN,
  ENROLL
}
