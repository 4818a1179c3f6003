package com.squareup.server.account

import com.squareup.server.SimpleResponse

/** The answer to an account-create request ([AccountService.create]). */
class CreateResponse : SimpleResponse() {
  /** Gson leaves fields the server left out unset; this response has none beyond its status. */
  fun populateDefaultValue(): CreateResponse = this
}
