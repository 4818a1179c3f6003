@file:JvmName("SuccessOrFailureLogger")

package com.squareup.receiving

import com.squareup.receiving.ReceivedResponse.Error
import com.squareup.receiving.ReceivedResponse.Okay
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import shadow.timber.log.Timber

/**
 * Logs the kind of failure, if this is a failure.
 * @param usage name of the operation, included in the log message so that we can tell where the
 * failure occurred
 */
fun <T : Any> SuccessOrFailure<T>.logFailure(usage: String) {
  // Success results log nothing. Only a ShowFailure carries a received response to classify.
  if (this is ShowFailure<*>) {
    // Okay.Accepted has no branch here, and toSuccessOrFailure never wraps one in a ShowFailure.
    when (received) {
      is Okay.Rejected -> Timber.d("Response rejected during $usage")

      is Error.SessionExpired -> Timber.d("Session expired during $usage")

      is Error.NetworkError -> Timber.d("Network error during $usage")

      is Error.ClientError -> Timber.d("Response object during $usage: ${received.response}")

      is Error.ServerError -> Timber.d("Server error during $usage: ${received.statusCode}")

      is Okay.Accepted -> Unit
    }
  }
}
