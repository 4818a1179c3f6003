/*
 * Response to a password delivery request; both constructors pass true, and isSuccessful returns
 * true unconditionally.
 */
package com.squareup.server.account

import com.squareup.server.SimpleResponse

class ForgotPasswordResponse : SimpleResponse {
  constructor() : super(true, null, null)

  override fun isSuccessful(): Boolean = true

  constructor(message: String?) : super(true, null, message)
}
