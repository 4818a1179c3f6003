package com.squareup.server.account

import kotlin.jvm.JvmField

/**
 * Request body for the password delivery call, carrying only the account email.
 */
data class ForgotPasswordBody(
  @JvmField val email: String
)
