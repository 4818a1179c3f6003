package com.squareup.payment.pending

import io.reactivex.functions.Function

/** Java compat for Kotlin function types.  */
private class FunctionAdapter<T : Any, R>(
  val f: (T) -> R
) : Function<T, R> {
  /**
   * Calls the Kotlin lambda directly, so it can be passed wherever RxJava expects a Function.
   */
  override fun apply(t: T): R = f(t)
}
