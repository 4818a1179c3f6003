package com.squareup.util.rx2

import io.reactivex.Single

/** Kotlin-friendly forms of RxJava 2's Single operators. */
object Singles {
  /** Combines the value of [source1] with the value of [source2] through [zipper]. */
  inline fun <T1 : Any, T2 : Any, R : Any> zip(
    source1: Single<T1>,
    source2: Single<T2>,
    crossinline zipper: (T1, T2) -> R
  ): Single<R> = Single.zip(source1, source2, { t1: T1, t2: T2 -> zipper(t1, t2) })
}
