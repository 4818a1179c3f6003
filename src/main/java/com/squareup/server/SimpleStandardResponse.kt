/*
 * Judges success by the response object's own isSuccessful() result.
 */
package com.squareup.server

class SimpleStandardResponse<T : SimpleResponse>(
  factory: StandardResponse.Factory<T>
) : StandardResponse<T>(factory) {
  override fun isSuccessful(response: T) = response.isSuccessful()
}
