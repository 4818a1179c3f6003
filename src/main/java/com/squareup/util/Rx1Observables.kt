@file:JvmName("Rx1Observables")

package com.squareup.util

import rx.Observable
import rx.Subscription
import shadow.mortar.MortarScope

/**
 * Subscribes to this RxJava 1 [Observable] and unsubscribes when [scope] exits (at once if it is
 * already destroyed).
 */
fun <T> Observable<T>.subscribeWith(
  scope: MortarScope,
  onNext: (T) -> Unit = {}
): Subscription {
  val subscription = subscribe { onNext(it) }
  MortarScopesRx1.unsubscribeOnExit(scope, subscription)
  return subscription
}
