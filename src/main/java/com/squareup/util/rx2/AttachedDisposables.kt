/*
 * Queues Disposable factories, runs them on the next view attach into one CompositeDisposable, and
 * clears that composite on detach.
 */
package com.squareup.util.rx2

import android.view.View
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Adds support for the common pattern of creating Disposables in onAttachedToWindow() and disposing
 * them in onDetachedFromWindow().
 */
class AttachedDisposables : View.OnAttachStateChangeListener {

  val disposable = CompositeDisposable()
  private val disposableFactories by lazy { mutableListOf<() -> Disposable>() }

  operator fun plusAssign(disposableFactory: () -> Disposable) {
    disposableFactories += disposableFactory
  }

  override fun onViewAttachedToWindow(v: View) {
    for (disposableFactory in disposableFactories) {
      disposable += disposableFactory()
    }
    // Factories run once; a reattach creates nothing unless new ones are added after this clear.
    disposableFactories.clear()
  }

  override fun onViewDetachedFromWindow(v: View) {
    // clear, not dispose, so the composite accepts new Disposables on the next attach.
    disposable.clear()
  }

  fun clearAllDisposables() {
    disposableFactories.clear()
    disposable.clear()
  }
}
