/*
 * Offers three ways to hook a checked-state callback onto a checkable item and to remove it again.
 * Compound buttons use their checked-change listener. Plain checkable views use a debounced click
 * listener that reports the current isChecked. ListenableCheckable items store the callback in
 * their own property. Each detach clears the same slot its attach filled, and a second attach
 * replaces the first.
 */
package com.squareup.noho

import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton

import com.squareup.debounce.DebouncedOnClickListener

/**
 * Responsible for attaching and detaching listeners to checkable views.
 */
sealed class ListenerAttacher<T> {
  /**
   * Attach a callback listener.
   */
  abstract fun attach(
    item: T,
    onCheckedChange: ((T, Boolean) -> Unit)
  )

  /**
   * Release and detach listeners.
   */
  abstract fun detach(item: T)

  class CompoundButtonAttacher<T : CompoundButton> : ListenerAttacher<T>() {
    override fun attach(
      item: T,
      onCheckedChange: ((T, Boolean) -> Unit)
    ) {
      // The cast is unchecked, but the button passed to the listener is the item it was set on,
      // which is a T.
      @Suppress("UNCHECKED_CAST")
      item.setOnCheckedChangeListener { button, isChecked -> onCheckedChange(button as T, isChecked) }
    }

    override fun detach(item: T) {
      item.setOnCheckedChangeListener(null)
    }
  }

  class CheckableViewAttacher<T> : ListenerAttacher<T>()
      where T : View,
            T : Checkable {
    override fun attach(
      item: T,
      onCheckedChange: ((T, Boolean) -> Unit)
    ) {
      item.setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          // Reports whatever isChecked holds when the debounced click fires; this listener does
          // not toggle the state itself.
          onCheckedChange(item, item.isChecked)
        }
      })
    }

    override fun detach(item: T) {
      // Clearing the click listener also removes any other click listener set on the view.
      item.setOnClickListener(null)
    }
  }

  class ListenableCheckableAttacher<T : ListenableCheckable<T>> : ListenerAttacher<T>() {
    override fun attach(
      item: T,
      onCheckedChange: ((T, Boolean) -> Unit)
    ) {
      item.onCheckedChange = onCheckedChange
    }

    override fun detach(item: T) {
      item.onCheckedChange = null
    }
  }
}
