package com.squareup.util.rx

import rx.Subscription
import rx.subscriptions.CompositeSubscription

/** The value for "nothing at once" in [RxBlockingSupport]. */
object NoItemAvailable

operator fun CompositeSubscription.plusAssign(subscription: Subscription) {
  add(subscription)
}
