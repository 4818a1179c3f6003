@file:JvmName("OptionalExtensionsKt")

package com.squareup.util

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single

/**
 * Absent items are dropped rather than mapped, so fewer items than upstream may be emitted.
 */
fun <T : Any> Observable<Optional<T>>.mapIfPresent(): Observable<T> {
  // ofType only sees the erased class, so the element type is restored by an unchecked cast.
  @Suppress("UNCHECKED_CAST")
  return ofType(Optional.Present::class.java).map { it.value as T }
}

/**
 * Transformer form of mapIfPresent, for use with compose().
 */
fun <T : Any> mapIfPresentObservable(): ObservableTransformer<Optional<T>, T> {
  return ObservableTransformer { it.mapIfPresent() }
}

fun <T : Any> Flowable<Optional<T>>.mapIfPresent(): Flowable<T> {
  // ofType only sees the erased class, so the element type is restored by an unchecked cast.
  @Suppress("UNCHECKED_CAST")
  return ofType(Optional.Present::class.java).map { it.value as T }
}

/**
 * Flowable counterpart, for use with compose().
 */
fun <T : Any> mapIfPresentFlowable(): FlowableTransformer<Optional<T>, T> {
  return FlowableTransformer { it.mapIfPresent() }
}

/**
 * Emits the value of a [Single] if the value is [present][Optional.Present].
 * If the upstream value is [absent][Optional.Absent] a [Maybe.empty] will be emitted.
 */
fun <T : Any> Single<Optional<T>>.takeIfPresent(): Maybe<T> {
  // map only sees items that passed the filter, so it never reads an Absent value.
  return filter { it.isPresent }.map { it.value }
}

/**
 * Maps a [Maybe] to an [Optional] [Single.just]. If the upstream [Maybe] is empty,
 * the returned [Single] will be [Optional.Absent] instead of completing without emitting
 * a value like a normal [Maybe].
 */
fun <V : Any> Maybe<V>.mapToOptional(): Single<Optional<V>> {
  return map { Optional.of(it) }.toSingle(Optional.empty())
}
