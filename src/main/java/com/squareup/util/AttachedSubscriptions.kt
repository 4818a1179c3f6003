package com.squareup.util

import android.view.View
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * The RxJava 1 subscriptions of a view: those made while attached go in [subs] and end on detach;
 * factories added while detached run on the next attach.
 */
class AttachedSubscriptions : View.OnAttachStateChangeListener {
  val subs = CompositeSubscription()
  private val subscriptionFactories = mutableListOf<() -> Subscription>()

  operator fun plusAssign(subscriptionFactory: () -> Subscription) {
    subscriptionFactories += subscriptionFactory
  }

  override fun onViewAttachedToWindow(v: View) {
    for (factory in subscriptionFactories) {
      subs.add(factory())
    }
    subscriptionFactories.clear()
  }

  override fun onViewDetachedFromWindow(v: View) {
    subs.clear()
  }

  fun clearAllSubscriptions() {
    subscriptionFactories.clear()
    subs.clear()
  }
}
