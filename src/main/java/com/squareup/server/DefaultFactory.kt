/*
 * Turns one Retrofit call into the result shapes that a standard response asks for. Two
 * asynchronous Singles are adapted through the Rx call adapter and delivered on the main
 * scheduler, and two blocking results are computed on the calling thread. Each variant takes the
 * predicate that decides whether a decoded body counts as success. The blocking success-or-failure
 * path builds on the blocking received response and also reports session expiry.
 */
package com.squareup.server

import com.squareup.receiving.ReceivedResponse
import com.squareup.receiving.StandardReceiver
import com.squareup.receiving.toSuccessOrFailure
import io.reactivex.Scheduler
import io.reactivex.Single
import java.lang.reflect.Type
import shadow.retrofit2.Call
import shadow.retrofit2.CallAdapter
import shadow.retrofit2.Retrofit

/**
 * The default [StandardResponse.Factory] implementation.
 */
internal class DefaultFactory<R>(
  private val standardReceiver: StandardReceiver,
  private val mainScheduler: Scheduler,
  private val rxCallAdapter: CallAdapter<R, Any>,
  private val networkResponseType: Type,
  private val retrofit: Retrofit,
  private val annotations: Array<Annotation>,
  private val call: Call<R>
) : StandardResponse.Factory<R> {
  override fun successOrFailure(
    successOrFailure: (R) -> Boolean
  ): Single<StandardReceiver.SuccessOrFailure<R>> {
    // The adapter is assumed to produce a Single, so any other output fails this cast at runtime.
    @Suppress("UNCHECKED_CAST")
    return (rxCallAdapter.adapt(call) as Single<R>)
        .observeOn(mainScheduler)
        .compose(
          standardReceiver.succeedOrFailSingle(
            retrofit,
            networkResponseType,
            annotations,
            successOrFailure
          )
        )
  }

  override fun receivedResponse(successOrFailure: (R) -> Boolean): Single<ReceivedResponse<R>> {
    @Suppress("UNCHECKED_CAST")
    return (rxCallAdapter.adapt(call) as Single<R>)
        .observeOn(mainScheduler)
        .compose(
            ReceivedResponse.receiveFromRetrofit(
                retrofit,
                networkResponseType,
                annotations,
                successOrFailure
            )
        )
  }

  override fun blocking(successOrFailure: (R) -> Boolean): ReceivedResponse<R> {
    return ReceivedResponse.receiveFromRetrofitBlocking(
        retrofit,
        networkResponseType,
        annotations,
        successOrFailure,
        call
    )
  }

  override fun blockingSuccessOrFailure(
    successOrFailure: (R) -> Boolean
  ): StandardReceiver.SuccessOrFailure<R> {
    val response = blocking(successOrFailure)
    if (response is ReceivedResponse.Error.SessionExpired) {
      // Posted to the main scheduler so the handler runs there even when this method is called off
      // it.
      mainScheduler.scheduleDirect {
        standardReceiver.sessionExpiredHandler.onSessionExpired()
      }
    }
    return response.toSuccessOrFailure()
  }
}
