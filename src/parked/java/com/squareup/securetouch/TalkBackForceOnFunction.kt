/*
 * An RxJava mapper that ignores its Boolean input and returns a Completable. On subscription, that
 * Completable forces TalkBack on through the workflow's capabilities.
 */
package com.squareup.securetouch

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import java.util.concurrent.Callable

internal class TalkBackForceOnFunction(
  private val workflow: RealSecureTouchWorkflow
) : Function<Boolean, CompletableSource> {

  override fun apply(it: Boolean): Completable {
    return Completable.fromCallable(ForceTalkBackOnCallable())
  }

  /**
   * This runs again on each subscription. If the capabilities are not a TalkBackForcer, the `as?`
   * cast yields null and the call is skipped.
   */
  private inner class ForceTalkBackOnCallable : Callable<Unit> {
    override fun call() {
      (workflow.secureTouchCapabilities as? TalkBackForcer)?.forceTalkbackStateTo(true)
    }
  }
}
