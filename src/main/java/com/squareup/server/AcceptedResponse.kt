/*
 * Standard response that treats every received body as successful.
 */
package com.squareup.server

class AcceptedResponse<T : Any>(
  factory: StandardResponse.Factory<T>
) : StandardResponse<T>(factory) {
  override fun isSuccessful(response: T): Boolean {
    return true
  }
}
