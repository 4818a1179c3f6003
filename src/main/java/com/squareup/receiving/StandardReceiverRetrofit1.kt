/*
 * Adapts an RxJava 1 stream of Retrofit 1 responses into a stream of SuccessOrFailure by bridging
 * to RxJava 2, classifying the response with the given predicate, and converting back.
 */
@file:JvmName("StandardReceiverRetrofit1")

package com.squareup.receiving

import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import hu.akarnokd.rxjava.interop.RxJavaInterop
import rx.Observable

/**
 * Turns a Retrofit 1 response into a [SuccessOrFailure], using [isSuccessful] to judge the
 * received response.
 */
fun <T : Any> StandardReceiver.succeedOrFail(
  isSuccessful: (T) -> Boolean
): Observable.Transformer<T, SuccessOrFailure<T>> {
  // singleOrError makes the stream fail unless exactly one response arrives, and the result goes
  // back out as a one-item RxJava 1 Observable.
  return Observable.Transformer { responseObservable ->
    RxJavaInterop.toV1Single(
        RxJavaInterop.toV2Observable(responseObservable)
            .singleOrError()
            .compose(ReceivedResponseRetrofit1.receiveFromRetrofit1(isSuccessful))
            .compose(receivedResponseToSuccessOrFailure())
    )
        .toObservable()
  }
}
