package shadow.com.squareup.mortar

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import shadow.mortar.MortarScope

/**
 * Subscribes and disposes when the given [MortarScope] exits. If the scope is already
 * destroyed, the subscription to the [Observable] is disposed immediately.
 */
fun <T> Observable<T>.subscribeWith(
  scope: MortarScope,
  onNext: (T) -> Unit = {}
): Disposable {
  // Subscription starts before disposeOnExit runs, so even with a destroyed scope any synchronous
  // emissions reach onNext first. No error consumer is passed, so errors go to RxJava's global
  // error handler.
  return subscribe(Consumer<T> { onNext(it) }).apply { disposeOnExit(scope) }
}

/**
 * Subscribes and disposes when the given [MortarScope] exits. If the scope is already
 * destroyed, the subscription to the [Maybe] is disposed immediately.
 */
fun <T> Maybe<T>.subscribeWith(
  scope: MortarScope,
  onSuccess: (T) -> Unit = {}
): Disposable {
  // A Maybe that completes empty never calls onSuccess.
  return subscribe(Consumer<T> { onSuccess(it) }).apply { disposeOnExit(scope) }
}

/**
 * Subscribes and disposes when the given [MortarScope] exits. If the scope is already
 * destroyed, the subscription to the [Single] is disposed immediately.
 */
fun <T> Single<T>.subscribeWith(
  scope: MortarScope,
  onSuccess: (T) -> Unit = {}
): Disposable {
  return subscribe(Consumer<T> { onSuccess(it) }).apply { disposeOnExit(scope) }
}

/**
 * Subscribes and disposes when the given [MortarScope] exits. If the scope is already
 * destroyed, the subscription to the [Completable] is disposed immediately.
 */
fun Completable.subscribeWith(
  scope: MortarScope,
  onComplete: () -> Unit = {}
): Disposable {
  // Action is used because a Completable delivers no value, only completion.
  return subscribe(Action { onComplete() }).apply { disposeOnExit(scope) }
}

/**
 * Subscribes and disposes when the given [MortarScope] exits. If the scope is already
 * destroyed, the subscription to the [Flowable] is disposed immediately.
 */
fun <T> Flowable<T>.subscribeWith(
  scope: MortarScope,
  onNext: (T) -> Unit = {}
): Disposable {
  // The Consumer overload requests items without bound, so backpressure never limits delivery.
  return subscribe(Consumer<T> { onNext(it) }).apply { disposeOnExit(scope) }
}
