package com.squareup.util;

import rx.Subscription;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/** Ties RxJava 1 subscriptions to the life of a mortar scope. */
public final class MortarScopesRx1 {
  /**
   * Unsubscribes when the scope exits; when the scope is already destroyed, at once.
   */
  public static void unsubscribeOnExit(MortarScope scope, final Subscription subscription) {
    if (scope.isDestroyed()) {
      subscription.unsubscribe();
      return;
    }
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
        subscription.unsubscribe();
      }
    });
  }

  private MortarScopesRx1() {
  }
}
