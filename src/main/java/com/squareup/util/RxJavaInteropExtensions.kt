/*
 * Converts between RxJava 1 types in the rx package and RxJava 2 types in io.reactivex through
 * Kotlin extension functions. Each one passes its receiver to the matching RxJavaInterop static
 * method. The functions that produce v2 types come first, then the ones that produce v1 types.
 * None of them holds state.
 */
package com.squareup.util

import hu.akarnokd.rxjava.interop.RxJavaInterop

import io.reactivex.BackpressureStrategy
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableOperator
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.subjects.Subject

import org.reactivestreams.Publisher

import rx.Completable
import rx.Observable
import rx.Single
import rx.Subscription

fun Subscription.toV2Disposable(): Disposable =
  RxJavaInterop.toV2Disposable(this)

/**
 * The Flowable keeps the v1 Observable's backpressure, while toV2Observable below returns a v2
 * Observable, which has none.
 */
fun <T> Observable<T>.toV2Flowable(): Flowable<T> =
  RxJavaInterop.toV2Flowable(this)

fun <T> Observable<T>.toV2Observable(): io.reactivex.Observable<T> =
  RxJavaInterop.toV2Observable(this)

/**
 * A Completable never emits a value, so the resulting Maybe only completes or fails, and the
 * caller chooses T.
 */
fun <T> Completable.toV2Maybe(): Maybe<T> =
  RxJavaInterop.toV2Maybe(this)

fun <T> Single<T>.toV2Maybe(): Maybe<T> =
  RxJavaInterop.toV2Maybe(this)

fun <T> Single<T>.toV2Single(): io.reactivex.Single<T> =
  RxJavaInterop.toV2Single(this)

fun Completable.toV2Completable(): io.reactivex.Completable =
  RxJavaInterop.toV2Completable(this)

/**
 * A v1 Subject can become a v2 Subject, which has no backpressure, or through toV2Processor a
 * FlowableProcessor, which has it.
 */
fun <T> rx.subjects.Subject<T, T>.toV2Subject(): Subject<T> =
  RxJavaInterop.toV2Subject(this)

fun <T> rx.subjects.Subject<T, T>.toV2Processor(): FlowableProcessor<T> =
  RxJavaInterop.toV2Processor(this)

fun <T, R> Observable.Transformer<T, R>.toV2Transformer(): FlowableTransformer<T, R> =
  RxJavaInterop.toV2Transformer(this)

/**
 * A v2 Observable ignores requests, so the strategy sets how its items are buffered or dropped
 * when it feeds the backpressured v1 Transformer.
 */
fun <T, R> Observable.Transformer<T, R>.toV2Transformer(strategy: BackpressureStrategy): ObservableTransformer<T, R> =
  RxJavaInterop.toV2Transformer(this, strategy)

fun <T, R> Single.Transformer<T, R>.toV2Transformer(): SingleTransformer<T, R> =
  RxJavaInterop.toV2Transformer(this)

fun Completable.Transformer.toV2Transformer(): CompletableTransformer =
  RxJavaInterop.toV2Transformer(this)

/**
 * The type arguments follow the v1 Operator order, with R the downstream item type and T the
 * upstream one, and the v2 result keeps that order.
 */
fun <T, R> Observable.Operator<R, T>.toV2Operator(): FlowableOperator<R, T> =
  RxJavaInterop.toV2Operator(this)


fun Disposable.toV1Subscription(): Subscription =
  RxJavaInterop.toV1Subscription(this)

fun <T> Publisher<T>.toV1Observable(): Observable<T> =
  RxJavaInterop.toV1Observable(this)

/**
 * An ObservableSource has no backpressure, so the strategy sets what happens when it emits faster
 * than the v1 subscriber requests.
 */
fun <T> ObservableSource<T>.toV1Observable(strategy: BackpressureStrategy): Observable<T> =
  RxJavaInterop.toV1Observable(this, strategy)

fun <T> SingleSource<T>.toV1Single(): Single<T> =
  RxJavaInterop.toV1Single(this)

fun CompletableSource.toV1Completable(): Completable =
  RxJavaInterop.toV1Completable(this)

/**
 * A v1 Single must end in a value or an error, so a Maybe that completes empty cannot end as a
 * success here.
 */
fun <T> MaybeSource<T>.toV1Single(): Single<T> =
  RxJavaInterop.toV1Single(this)

/**
 * The Completable only reports completion or failure of the Maybe, and any success value is
 * dropped.
 */
fun <T> MaybeSource<T>.toV1Completable(): Completable =
  RxJavaInterop.toV1Completable(this)

fun <T> Subject<T>.toV1Subject(): rx.subjects.Subject<T, T> =
  RxJavaInterop.toV1Subject(this)

fun <T> FlowableProcessor<T>.toV1Subject(): rx.subjects.Subject<T, T> =
  RxJavaInterop.toV1Subject(this)

/**
 * No strategy is needed because both the Flowable and the v1 Observable sides are backpressured.
 */
fun <T, R> FlowableTransformer<T, R>.toV1Transformer(): Observable.Transformer<T, R> =
  RxJavaInterop.toV1Transformer(this)

fun <T, R> SingleTransformer<T, R>.toV1Transformer(): Single.Transformer<T, R> =
  RxJavaInterop.toV1Transformer(this)

fun CompletableTransformer.toV1Transformer(): Completable.Transformer =
  RxJavaInterop.toV1Transformer(this)

fun <T, R> FlowableOperator<R, T>.toV1Operator(): Observable.Operator<R, T> =
  RxJavaInterop.toV1Operator(this)
