package com.squareup.server

import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.subjects.PublishSubject
import shadow.com.squareup.mortar.completeOnExit
import shadow.mortar.MortarScope

/**
 * A [SquareCallback] implementation that allows the caller to cancel
 * the request by using [cancelWhenScopeExits] to associate
 * the callback with a [MortarScope].
 *
 * When the callback is cancelled, no more events will be emitted and the
 * completion [Completable] is signalled.
 *
 * @see observeCompletion
 */
@Deprecated("Use RxJava directly instead.")
class CancelableSquareCallback<T>(
  private val callback: SquareCallback<T>
) : SquareCallback<T>() {
  private val completionSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
  /**
   * Once set, no further event reaches the wrapped callback, so each callback forwards at most one
   * event.
   */
  private var completed = false

  override fun call(response: T) {
    if (!completed) {
      callback.call(response)
      complete()
    }
  }

  override fun sessionExpired() {
    if (!completed) {
      callback.sessionExpired()
      complete()
    }
  }

  override fun clientError(
    response: T,
    statusCode: Int
  ) {
    if (!completed) {
      callback.clientError(response, statusCode)
      complete()
    }
  }

  override fun serverError(statusCode: Int) {
    if (!completed) {
      callback.serverError(statusCode)
      complete()
    }
  }

  override fun networkError() {
    if (!completed) {
      callback.networkError()
      complete()
    }
  }

  override fun unexpectedError(throwable: Throwable?) {
    if (!completed) {
      callback.unexpectedError(throwable)
      complete()
    } else {
      // An error after completion is not dropped; it falls back to the base handling.
      super.unexpectedError(throwable)
    }
  }

  fun observeCompletion(): Completable {
    // Emits no values; completes on the first forwarded event or on cancellation.
    return completionSubject.ignoreElements()
  }

  private fun complete() {
    if (!completed) {
      completed = true
      completionSubject.onComplete()
    }
  }

  /**
   * Cancels this request when [scope] is destroyed.
   */
  fun cancelWhenScopeExits(scope: MortarScope) {
    // Whichever completes first wins: scope exit completes this callback, and an earlier
    // completion drops the scope subscription. The repeated complete() is a no-op.
    scope.completeOnExit()
        .ambWith(observeCompletion())
        .subscribe(
            Action { complete() }
        )
  }
}
