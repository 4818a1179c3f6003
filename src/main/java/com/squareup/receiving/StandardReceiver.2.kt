package com.squareup.receiving

import com.squareup.receiving.ReceivedResponse.Okay
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.util.rx2.Rx2RetryStrategies
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Retry on error with exponential backoff.
 *
 * A [ShowFailure] that is retryable is thrown as a [ShowFailureRetryException] so that the
 * retryWhen operator triggers a retry. Once the retries are used up, the chain returns the
 * [ShowFailure] that was turned into the exception, so it still ends with the type it entered
 * with: Single<SuccessOrFailure<T>>. Any other error is passed on.
 *
 * @param delay how long to wait between retries, adjusted exponentially
 * @param numRetries total number of retries to perform before finally delivering the failure
 */
fun <T : Any> Single<SuccessOrFailure<T>>.retryExponentialBackoff(
  numRetries: Int,
  delay: Long,
  timeUnit: TimeUnit,
  scheduler: Scheduler
): Single<SuccessOrFailure<T>> {
  // Throwing here turns a retryable failure into an error, so retryWhen resubscribes and the whole
  // upstream Single runs again.
  return map { message ->
    if (message is ShowFailure<*> && message.retryable) {
      throw ShowFailureRetryException(message)
    }
    message
  }.retryWhen(
      Rx2RetryStrategies.exponentialBackoffThenErrorFlowable(numRetries, delay, timeUnit, scheduler) { error ->
        error is ShowFailureRetryException
      }
  ).onErrorReturn { error ->
    if (error !is ShowFailureRetryException) throw error
    // This cast is unchecked, but the failure was thrown by this same chain, so its type parameter
    // matches T.
    error.showFailure as ShowFailure<T>
  }
}

/**
 * Only an accepted response counts as success. Rejections and every error kind become a
 * ShowFailure wrapping the whole response.
 */
fun <T> ReceivedResponse<T>.toSuccessOrFailure(): SuccessOrFailure<T> {
  return when (this) {
    is Okay.Accepted -> HandleSuccess(response)
    else -> ShowFailure(this)
  }
}
