/*
 * Adapts RxJava 1 streams that carry Optional: mapIfPresent unwraps present values and drops the
 * rest, and mapToOptional wraps each item. Each is also offered as a Transformer for compose.
 * takeIfPresent goes through toV2Single to the RxJava 2 takeIfPresent, so it returns an RxJava 2
 * Maybe.
 */
@file:JvmName("OptionalExtensionsRx1Kt")

package com.squareup.util

import io.reactivex.Maybe
import rx.Observable
import rx.Single

fun <T : Any> Observable<Optional<T>>.mapIfPresent(): Observable<T> {
  // ofType only sees the erased class, so the element type is restored by an unchecked cast.
  @Suppress("UNCHECKED_CAST")
  return ofType(Optional.Present::class.java).map { it.value as T }
}

fun <T : Any> mapIfPresent(): Observable.Transformer<Optional<T>, T> {
  return Observable.Transformer { it.mapIfPresent() }
}

fun <T : Any> Observable<T>.mapToOptional(): Observable<Optional<T>> {
  // ofNullable covers null items, which RxJava 1 streams may emit.
  return map { Optional.ofNullable(it) }
}

fun <T : Any> mapToOptional(): Observable.Transformer<T, Optional<T>> {
  return Observable.Transformer { it.mapToOptional() }
}

fun <T : Any> Single<T>.mapToOptional(): Single<Optional<T>> {
  return map { Optional.ofNullable(it) }
}

fun <T : Any> mapToOptionalSingle(): Single.Transformer<T, Optional<T>> {
  return Single.Transformer { it.mapToOptional() }
}

fun <T : Any> Single<Optional<T>>.takeIfPresent(): Maybe<T> {
  return toV2Single().takeIfPresent()
}
