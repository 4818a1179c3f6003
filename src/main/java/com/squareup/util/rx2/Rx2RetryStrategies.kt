package com.squareup.util.rx2

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * Each strategy returns a handler shaped for RxJava's retryWhen. Every Unit it emits triggers one
 * resubscription, and an error it emits ends the stream with that error.
 */
object Rx2RetryStrategies {
  /**
   * A retry strategy for errors in rx2 that uses exponential back off.
   * If errors continue to occur up to the number of retries, an error will be emitted.
   * Otherwise, upon success, normal emissions will be propagated.
   */
  @JvmStatic
  @JvmOverloads
  @JvmName("exponentialBackoffThenError")
  fun exponentialBackoffThenError(
    /**
     * Maximum number of retry attempts.
     */
    numberOfRetries: Int,
    /**
     * Initial wait time.
     */
    delay: Long,
    /**
     * Time unit of wait time.
     */
    unit: TimeUnit,
    /**
     * The scheduler on which to wait.
     */
    scheduler: Scheduler,
    /**
     * A predicate that decides if an error is retryable or not. The default action is to always retry.
     */
    isRetryableError: (Throwable) -> Boolean =  {true},
  ): Function<Observable<out Throwable>, Observable<Unit>> =
    customBackoffThenError(numberOfRetries, unit, scheduler, isRetryableError) {
      // The wait is delay * (2^n - 1), with n starting at 1. For delay = 100 the waits are 100,
      // 300 and 700: 1, 3 and 7 times delay.
      delay * (2.toDouble().pow(it).toLong() - 1)
    }


  /**
   * A retry strategy for errors in rx2 that uses no back off.
   * If errors continue to occur up to the number of retries, an error will be emitted.
   * Otherwise, upon success, normal emissions will be propagated.
   */
  @JvmName("noBackoffThenError")
  fun noBackoffThenError(
    /**
     * Maximum number of retry attempts.
     */
    numberOfRetries: Int,
    /**
     * Wait time.
     */
    delay: Long,
    /**
     * Time unit of wait time.
     */
    unit: TimeUnit,
    /**
     * The scheduler on which to wait.
     */
    scheduler: Scheduler,
    /**
     * A predicate that decides if an error is retryable or not. The default action is to always retry.
     */
    isRetryableError: (Throwable) -> Boolean =  {true},
  ): Function<Observable<out Throwable>, Observable<Unit>> =
    customBackoffThenError(numberOfRetries, unit, scheduler, isRetryableError) {
      // Every retry waits the same time. For delay = 500 the waits are 500, 500 and 500.
      delay
    }


  /**
   * Helper function to create a custom backoff strategy with unit of `unit` and scheduler of `scheduler`
   */
  private fun customBackoffThenError(
    /**
     * Maximum number of retry attempts.
     */
    numberOfRetries: Int,
    /**
     * Time unit of wait time.
     */
    unit: TimeUnit,
    /**
     * The scheduler on which to wait.
     */
    scheduler: Scheduler,
    /**
     * A predicate that decides if an error is retryable or not. The default action is to always retry.
     */
    isRetryableError: (Throwable) -> Boolean =  {true},
    /**
     * A function that takes the number of retries to calculate the wait time.
     */
    delayFunction: (Int) -> Long
  ): Function<Observable<out Throwable>, Observable<Unit>> =
  object : Function<Observable<out Throwable>, Observable<Unit>> {
    // Each counted error becomes a timer on the given scheduler. Its tick, mapped to Unit, is what
    // triggers the resubscription, so the wait always comes before the retry.
    override fun apply(errors: Observable<out Throwable>): Observable<Unit> =
      errors.retryCountThenError(numberOfRetries, isRetryableError)
        .flatMap { retryCount -> Observable.timer(delayFunction(retryCount), unit, scheduler) }
        .map { Unit }
  }

  /**
   * Helper function to implement the base custom retry strategy.
   */
  fun <T : Throwable> Observable<out T>.retryCountThenError(
    /**
     * The number of times to retry.
     */
    numberOfRetries: Int,
    /**
     * A predicate that decides if an error is retryable or not. The default action is to always retry.
     */
    isRetryableError: (Throwable) -> Boolean =  {true}
  ): Observable<Int> =
    zipWith(
      Observable.range(1, numberOfRetries + 1),
      BiFunction { error: Throwable, retryCount: Int ->
        when {
          // The range holds numberOfRetries + 1 counts so the error after the last allowed retry
          // still gets a count, fails this check and is rethrown. With only numberOfRetries
          // counts, zip would complete and the upstream would finish silently. A non-retryable
          // error is rethrown at once, whatever its count. With numberOfRetries = 0 the first
          // error pairs with count 1 and is rethrown. A negative value makes range throw.
          retryCount <= numberOfRetries && isRetryableError.invoke(error) -> Observable.just(retryCount)
          else -> Observable.error(error)
        }
      }
    )
      .flatMap { it }


  /**
   * A retry strategy for errors in rx2 that uses exponential back off.
   * If errors continue to occur up to the number of retries, an error will be emitted.
   * Otherwise, upon success, normal emissions will be propagated.
   *
   * The [Flowable] version of [exponentialBackoffThenError].  Permits
   * self-managed backpressure for potentially very long-running or very frequent retry attempts.
   */
  @JvmStatic
  @JvmOverloads
  @JvmName("exponentialBackoffThenErrorFlowable")
  fun exponentialBackoffThenErrorFlowable(
    /**
     * Maximum number of retry attempts.
     */
    numberOfRetries: Int,
    /**
     * Initial wait time.
     */
    delay: Long,
    /**
     * Time unit of wait time.
     */
    unit: TimeUnit,
    /**
     * The scheduler on which to wait.
     */
    scheduler: Scheduler,
    /**
     * A predicate that decides if an error is retryable or not. The default action is to always retry.
     */
    isRetryableError: (Throwable) -> Boolean =  {true},
  ): Function<Flowable<out Throwable>, Flowable<Unit>> =
    customBackoffThenErrorFlowable(numberOfRetries, unit, scheduler, isRetryableError) {
      // This is the same formula as the Observable version. For delay = 100 the waits are 100, 300
      // and 700.
      delay * (2.toDouble().pow(it).toLong() - 1)
    }


  /**
   * A retry strategy for errors in rx2 that uses no back off.
   * If errors continue to occur up to the number of retries, an error will be emitted.
   * Otherwise, upon success, normal emissions will be propagated.
   *
   * The [Flowable] version of [noBackoffThenError].  Permits
   * self-managed backpressure for potentially very long-running or very frequent retry attempts.
   */
  @JvmName("noBackoffThenErrorFlowable")
  fun noBackoffThenErrorFlowable(
    /**
     * Maximum number of retry attempts.
     */
    numberOfRetries: Int,
    /**
     * Wait time.
     */
    delay: Long,
    /**
     * Time unit of wait time.
     */
    unit: TimeUnit,
    /**
     * The scheduler on which to wait.
     */
    scheduler: Scheduler,
    /**
     * A predicate that decides if an error is retryable or not. The default action is to always retry.
     */
    isRetryableError: (Throwable) -> Boolean =  {true},
  ): Function<Flowable<out Throwable>, Flowable<Unit>> =
    customBackoffThenErrorFlowable(numberOfRetries, unit, scheduler, isRetryableError) {
      // Every retry waits the same delay, as in noBackoffThenError.
      delay
    }

  /**
   * Helper function to create a custom backoff strategy with unit of `unit` and scheduler of `scheduler`.
   *
   * The [Flowable] version of [customBackoffThenError].  Permits
   * self-managed backpressure for potentially very long-running or very frequent retry attempts.
   */
  private fun customBackoffThenErrorFlowable(
    /**
     * Maximum number of retry attempts.
     */
    numberOfRetries: Int,
    /**
     * Time unit of wait time.
     */
    unit: TimeUnit,
    /**
     * The scheduler on which to wait.
     */
    scheduler: Scheduler,
    /**
     * A predicate that decides if an error is retryable or not. The default action is to always retry.
     */
    isRetryableError: (Throwable) -> Boolean =  {true},
    /**
     * A function that takes the number of retries to calculate the wait time.
     */
    delayFunction: (Int) -> Long
  ): Function<Flowable<out Throwable>, Flowable<Unit>> =
    object : Function<Flowable<out Throwable>, Flowable<Unit>> {
      // This works like the Observable handler. The timer tick is emitted as Unit, which triggers
      // the resubscription after the wait.
      override fun apply(errors: Flowable<out Throwable>): Flowable<Unit> =
        errors.retryCountThenErrorFlowable(numberOfRetries, isRetryableError)
          .flatMap { retryCount -> Flowable.timer(delayFunction(retryCount), unit, scheduler) }
          .map { Unit }
    }

  /**
   * Helper function to implement the base custom retry strategy.
   *
   * The [Flowable] version of [retryCountThenError].  Permits
   * self-managed backpressure for potentially very long-running or very frequent retry attempts.
   */
  fun <T : Throwable> Flowable<out T>.retryCountThenErrorFlowable(
    /**
     * The number of times to retry.
     */
    numberOfRetries: Int,
    /**
     * A predicate that decides if an error is retryable or not. The default action is to always retry.
     */
    isRetryableError: (Throwable) -> Boolean =  {true}
  ): Flowable<Int> =
    zipWith(
      Flowable.range(1, numberOfRetries + 1),
      BiFunction { error: Throwable, retryCount: Int ->
        when {
          // As in retryCountThenError, the extra (numberOfRetries + 1)th count lets the final
          // error be rethrown instead of zip completing. Non-retryable errors are rethrown on
          // their first occurrence.
          retryCount <= numberOfRetries && isRetryableError.invoke(error) -> Flowable.just(retryCount)
          else -> Flowable.error(error)
        }
      }
    )
      .flatMap { it }
}
