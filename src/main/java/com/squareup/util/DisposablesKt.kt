@file:JvmName("DisposablesKt")

package com.squareup.util

import android.view.View
import com.squareup.util.rx2.disposeOnDetach
import com.squareup.util.rx2.plusAssign
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Disposes this [Disposable] when [view] is detached from a window.
 *
 * @throws IllegalStateException if view is not attached to window.
 */
fun Disposable.disposeOnDetach(view: View) {
  // Throws IllegalStateException before registering anything, so an unattached view leaves this
  // undisposed.
  check(view.isAttachedToWindowCompat()) { "Expected view to already be attached to a window." }
  // The factory returns this same Disposable.
  view.disposeOnDetach { this }
}

/** Adds this [Disposable] to the [container]. */
fun Disposable.addTo(container: CompositeDisposable) {
  container += this
}
