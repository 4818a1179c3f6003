/*
 * Subscribes RxJava 2 sources with a single callback and hands each resulting Disposable to
 * disposeOnDetach for the given view, returning it to the caller too.
 */
package com.squareup.util

import android.view.View
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

fun <T : Any> Observable<T>.subscribeWith(
  view: View,
  onNext: (T) -> Unit = {}
): Disposable {
  // No error callback is given, so an error goes to RxJava's global error handler.
  return subscribe(onNext).apply { disposeOnDetach(view) }
}

fun <T : Any> Maybe<T>.subscribeWith(
  view: View,
  onSuccess: (T) -> Unit = {}
): Disposable {
  return subscribe(onSuccess).apply { disposeOnDetach(view) }
}

fun <T : Any> Single<T>.subscribeWith(
  view: View,
  onSuccess: (T) -> Unit = {}
): Disposable {
  return subscribe(onSuccess).apply { disposeOnDetach(view) }
}

fun Completable.subscribeWith(
  view: View,
  onComplete: () -> Unit = {}
): Disposable {
  return subscribe(onComplete).apply { disposeOnDetach(view) }
}
