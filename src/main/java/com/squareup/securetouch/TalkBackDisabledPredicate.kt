/*
 * An RxJava predicate that lets a TalkBack-enabled flag through only when it is false.
 */
package com.squareup.securetouch

import io.reactivex.functions.Predicate

internal object TalkBackDisabledPredicate : Predicate<Boolean> {
  /**
   * When TalkBack is disabled.
   */
  override fun test(enabled: Boolean): Boolean {
    return !enabled
  }
}
