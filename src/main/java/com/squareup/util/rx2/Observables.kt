package com.squareup.util.rx2

import com.squareup.util.tuple.Quintuple
import io.reactivex.Observable

/** Kotlin-friendly forms of RxJava 2's combining operators. */
object Observables {
  /** Pairs each latest value of [source1] with the latest of [source2]. */
  fun <T1 : Any, T2 : Any> combineLatest(
    source1: Observable<T1>,
    source2: Observable<T2>
  ): Observable<Pair<T1, T2>> =
    Observable.combineLatest(source1, source2, { t1: T1, t2: T2 -> t1 to t2 })

  /** Combines each latest value of [source1] with the latest of [source2] through [combiner]. */
  inline fun <T1 : Any, T2 : Any, R : Any> combineLatest(
    source1: Observable<T1>,
    source2: Observable<T2>,
    crossinline combiner: (T1, T2) -> R
  ): Observable<R> =
    Observable.combineLatest(source1, source2, { t1: T1, t2: T2 -> combiner(t1, t2) })

  /** Combines the n-th value of [source1] with the n-th value of [source2] through [zipper]. */
  inline fun <T1 : Any, T2 : Any, R : Any> zip(
    source1: Observable<T1>,
    source2: Observable<T2>,
    crossinline zipper: (T1, T2) -> R
  ): Observable<R> = Observable.zip(source1, source2, { t1: T1, t2: T2 -> zipper(t1, t2) })

  /** Combines the latest values of three sources through [combiner]. */
  inline fun <T1 : Any, T2 : Any, T3 : Any, R : Any> combineLatest(
    source1: Observable<T1>,
    source2: Observable<T2>,
    source3: Observable<T3>,
    crossinline combiner: (T1, T2, T3) -> R
  ): Observable<R> =
    Observable.combineLatest(source1, source2, source3,
        { t1: T1, t2: T2, t3: T3 -> combiner(t1, t2, t3) })

  /** Combines the latest values of four sources through [combiner]. */
  inline fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> combineLatest(
    source1: Observable<T1>,
    source2: Observable<T2>,
    source3: Observable<T3>,
    source4: Observable<T4>,
    crossinline combiner: (T1, T2, T3, T4) -> R
  ): Observable<R> =
    Observable.combineLatest(source1, source2, source3, source4,
        { t1: T1, t2: T2, t3: T3, t4: T4 -> combiner(t1, t2, t3, t4) })

  /** Each latest value of the five sources, as a [Quintuple]. */
  fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any> combineLatest(
    source1: Observable<T1>,
    source2: Observable<T2>,
    source3: Observable<T3>,
    source4: Observable<T4>,
    source5: Observable<T5>
  ): Observable<Quintuple<T1, T2, T3, T4, T5>> =
    combineLatest(source1, source2, source3, source4, source5) { t1, t2, t3, t4, t5 ->
      Quintuple(t1, t2, t3, t4, t5)
    }

  /** Combines the latest values of five sources through [combiner]. */
  inline fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any> combineLatest(
    source1: Observable<T1>,
    source2: Observable<T2>,
    source3: Observable<T3>,
    source4: Observable<T4>,
    source5: Observable<T5>,
    crossinline combiner: (T1, T2, T3, T4, T5) -> R
  ): Observable<R> =
    Observable.combineLatest(source1, source2, source3, source4, source5,
        { t1: T1, t2: T2, t3: T3, t4: T4, t5: T5 -> combiner(t1, t2, t3, t4, t5) })
}
