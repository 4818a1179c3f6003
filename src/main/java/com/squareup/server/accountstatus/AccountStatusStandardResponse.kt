/*
 * Decides whether an account-status or preferences protobuf response counts as successful,
 * plugging that check into StandardResponse.
 */
package com.squareup.server.accountstatus

import com.squareup.server.StandardResponse
import com.squareup.server.account.protos.AccountStatusResponse
import com.squareup.server.account.protos.Preferences
import shadow.com.squareup.wire.Message

class AccountStatusStandardResponse<T : Message<T, *>>(
  factory: StandardResponse.Factory<T>
) : StandardResponse<T>(factory) {
  override fun isSuccessful(response: T): Boolean {
    // A missing success flag counts as failure, and any other message type throws
    // NotImplementedError instead of returning false.
    return when (response) {
      is AccountStatusResponse -> response.success ?: false
      is Preferences -> response.success ?: false
      else -> {
        throw NotImplementedError("Missing response type: $response")
      }
    }
  }
}
