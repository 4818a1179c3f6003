/*
 * Wraps a Factory so that a subclass supplies only the success test. Each of the four accessors
 * passes isSuccessful as a function reference to the matching factory call. The factory then
 * yields the classified result, either as a Single or blocking.
 */
package com.squareup.server

import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import io.reactivex.Single

abstract class StandardResponse<R> internal constructor(
  private val factory: Factory<R>
) {
  protected abstract fun isSuccessful(response: R): Boolean

  fun successOrFailure(): Single<SuccessOrFailure<R>> {
    return factory.successOrFailure(::isSuccessful)
  }

  fun receivedResponse(): Single<ReceivedResponse<R>> {
    return factory.receivedResponse(::isSuccessful)
  }

  fun blockingSuccessOrFailure(): SuccessOrFailure<R> {
    return factory.blockingSuccessOrFailure(::isSuccessful)
  }

  fun blocking(): ReceivedResponse<R> {
    return factory.blocking(::isSuccessful)
  }

  /**
   * Implementations receive the success predicate on every call, so one factory can serve
   * subclasses with different success rules.
   */
  interface Factory<R> {
    fun receivedResponse(successOrFailure: (R) -> Boolean): Single<ReceivedResponse<R>>
    fun successOrFailure(successOrFailure: (R) -> Boolean): Single<SuccessOrFailure<R>>
    fun blockingSuccessOrFailure(successOrFailure: (R) -> Boolean): SuccessOrFailure<R>
    fun blocking(successOrFailure: (R) -> Boolean): ReceivedResponse<R>
  }
}
