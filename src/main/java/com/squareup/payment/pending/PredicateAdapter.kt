/*
 * Wraps a Kotlin (T) -> Boolean lambda as an RxJava Predicate.
 */
package com.squareup.payment.pending

import io.reactivex.functions.Predicate

private class PredicateAdapter<T : Any>(
  val f: (T) -> Boolean
) : Predicate<T> {
  override fun test(t: T) = f(t)
}
