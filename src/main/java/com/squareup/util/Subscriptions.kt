/*
 * Ties an Rx Subscription's lifetime to a Mortar scope, a view's window attachment or a
 * CompositeSubscription, so it is unsubscribed when that owner goes away.
 */
package com.squareup.util

import android.view.View
import rx.Subscription
import rx.subscriptions.CompositeSubscription
import shadow.mortar.MortarScope
import shadow.mortar.Scoped

fun Subscription.unsubscribeOnExit(scope: MortarScope) {
  // Unsubscribe right away instead of registering with a scope that is already destroyed.
  if (scope.isDestroyed) {
    unsubscribe()
    return
  }

  scope.register(object : Scoped {
    override fun onEnterScope(scope: MortarScope) {
    }

    override fun onExitScope() {
      this@unsubscribeOnExit.unsubscribe()
    }
  })
}

fun Subscription.unsubscribeOnDetach(view: View) {
  check(view.isAttachedToWindowCompat()) {
    "Expected view to already be attached to a window."
  }
  view.unsubscribeOnDetach { this }
}

fun Subscription.addTo(container: CompositeSubscription) {
  container.add(this)
}
