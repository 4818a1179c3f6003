package com.squareup.receiving

import com.squareup.receiving.ReceivedResponse.Okay
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.ShowFailure
import com.squareup.thread.enforcer.ThreadEnforcer
import com.squareup.util.rx2.Rx2RetryStrategies
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.functions.Consumer
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import shadow.retrofit2.Retrofit

/**
 * Maps responses to SuccessOrFailure. A SessionExpired response goes only to
 * sessionExpiredHandler, and nothing is emitted downstream for it.
 */
class StandardReceiver(
  private val mainThreadEnforcer: ThreadEnforcer,
  internal val sessionExpiredHandler: StandardReceiver.SessionExpiredHandler
) {
  /**
   * Called once for each SessionExpired response that passes through
   * receivedResponseToSuccessOrFailure.
   */
  interface SessionExpiredHandler {
    fun onSessionExpired()
  }

  /**
   * Either convert the response to a [SuccessOrFailure], or report the expired session to
   * [sessionExpiredHandler].
   */
  internal fun <T> succeedOrFailSingle(
    retrofit: Retrofit,
    type: Type,
    annotations: Array<Annotation>,
    isSuccessful: (T) -> Boolean
  ): SingleTransformer<T, SuccessOrFailure<T>> {
    return SingleTransformer { single: Single<T> ->
      single.compose(ReceivedResponse.receiveFromRetrofit(retrofit, type, annotations, isSuccessful))
        .compose(receivedResponseToSuccessOrFailure<T>())
    }
  }

  /**
   * Either convert [ReceivedResponse] to [SuccessOrFailure], or report the expired session to
   * [sessionExpiredHandler].
   */
  fun <T> receivedResponseToSuccessOrFailure(): SingleTransformer<ReceivedResponse<T>, SuccessOrFailure<T>> {
    return SingleTransformer { single: Single<ReceivedResponse<T>> ->
      single.flatMap { received ->
        mainThreadEnforcer.confine()
        // Single.never neither succeeds nor errors, so the subscriber waits until it is disposed.
        // The handler call is the only signal.
        if (received is ReceivedResponse.Error.SessionExpired<*>) {
          sessionExpiredHandler.onSessionExpired()
          // Don't emit anything.
          Single.never<SuccessOrFailure<T>>()
        } else {
          Single.just(received.toSuccessOrFailure())
        }
      }
    }
  }

  sealed class SuccessOrFailure<out T> {
    /**
     * Calls exactly one of the two consumers, synchronously.
     */
    abstract fun handle(onSuccess: Consumer<in T>, onFailure: Consumer<in ShowFailure<out T>>)

    /**
     * Transforms this [SuccessOrFailure] to a new [SuccessOrFailure] by transforming the [HandleSuccess.response].
     */
    fun <S> map(mapper: (T) -> S): SuccessOrFailure<S> {
      // ShowFailure stays a failure. Only the wrapped response is mapped.
      return when (this) {
        is HandleSuccess -> HandleSuccess(mapper(response))
        is ShowFailure -> ShowFailure(received.map(mapper))
      }
    }

    /** Returns the okay response, whether accepted or rejected. For errors, returns null. */
    val okayResponse: T?
      get() = when (this) {
        is HandleSuccess -> response
        is ShowFailure ->
          (received as? ReceivedResponse.Okay.Rejected<T>)?.response
      }

    /**
     * On failure, this [StandardReceiver] has decided what response to show and whether the request
     * is retryable.
     *
     * Rejections are treated like failures.
     */
    data class ShowFailure<T>(
      val received: ReceivedResponse<T>
    ) : SuccessOrFailure<T>() {
      /**
       * Rejected responses are never retryable. Errors keep their own retryable flag.
       */
      val retryable: Boolean

      init {
        // A ShowFailure must never hold an accepted response. Constructing one with Okay.Accepted
        // throws IllegalArgumentException.
        retryable = when (received) {
          is ReceivedResponse.Okay.Accepted -> throw IllegalArgumentException()
          is ReceivedResponse.Okay.Rejected -> false
          is ReceivedResponse.Error -> received.retryable
        }
      }

      override fun handle(onSuccess: Consumer<in T>, onFailure: Consumer<in ShowFailure<out T>>) {
        onFailure.accept(this)
      }
    }

    /**
     * On success, the caller handles the [response].
     */
    data class HandleSuccess<T>(val response: T) : SuccessOrFailure<T>() {
      override fun handle(onSuccess: Consumer<in T>, onFailure: Consumer<in ShowFailure<out T>>) {
        onSuccess.accept(response)
      }
    }
  }

  companion object {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> filterSuccess(): ObservableTransformer<SuccessOrFailure<T>, T> {
      // ShowFailure items are dropped silently. The cast is unchecked because ofType loses the
      // type argument.
      return ObservableTransformer { upstream: Observable<SuccessOrFailure<T>> ->
        upstream.ofType(SuccessOrFailure.HandleSuccess::class.java)
          .map { it.response as T }
      }
    }

    /**
     * Convert [SuccessOrFailure] to the success value, or throw it away.
     */
    inline fun <T : Any> Observable<SuccessOrFailure<T>>.filterSuccess(): Observable<T> =
      compose(StandardReceiver.filterSuccess<T>())

    /**
     * Turn this HandleSuccess into a rejected failure if [isSuccessful] returns false. Mostly useful
     * with [filterSuccess]
     */
    @JvmStatic
    inline fun <T> SuccessOrFailure<T>.rejectIfNot(isSuccessful: (T) -> Boolean): SuccessOrFailure<T> {
      // A ShowFailure passes through unchanged, and isSuccessful is not called for it.
      return when (this) {
        is SuccessOrFailure.HandleSuccess ->
          if (isSuccessful(response)) {
            this
          } else {
            ReceivedResponse.Okay.Rejected(response).toSuccessOrFailure()
          }
        is SuccessOrFailure.ShowFailure -> this
      }
    }
  }
}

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
