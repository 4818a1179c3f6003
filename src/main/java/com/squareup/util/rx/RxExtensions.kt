package com.squareup.util.rx

import rx.Observable
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/** The value for "nothing at once" in [RxBlockingSupport]. */
object NoItemAvailable

operator fun CompositeSubscription.plusAssign(subscription: Subscription) {
  add(subscription)
}

/**
 * [source]'s value at once when it has one on subscription, else [default]; then [source]'s later
 * values.
 */
fun <T> currentValueOrDefault(
  source: Observable<out T>,
  default: T
): Observable<T> = Observable.defer {
  var hasValue = false
  Observable.merge(
      source.doOnNext { hasValue = true },
      Observable.defer { if (hasValue) Observable.empty<T>() else Observable.just(default) }
  )
}
