package com.squareup.mosaic.components

import android.view.View
import com.squareup.debounce.DebouncedOnClickListener

/**
 * Utility method to configure a click listener.
 */
fun View.setOnClickDebouncedIfChanged(
  oldHandler: (() -> Unit)?,
  newHandler: (() -> Unit)?
) {
  // The listener is replaced only when the handlers differ by equality, so rebinding with the same
  // handler keeps the current listener.
  if (oldHandler != newHandler) {
    if (newHandler != null) {
      setOnClickListener(object : DebouncedOnClickListener() {
        override fun doClick(view: View) {
          newHandler.invoke()
        }
      })
    } else {
      setOnClickListener(null)
    }
  }
}

/**
 * Utility method to execute an action when a value changes.
 */
inline fun <T> T?.ifChanged(newValue: T, block: T.() -> Unit) {
  // The block runs on the new value and is skipped when it equals the old one. A null old value
  // with a non-null new value always runs it.
  if (this != newValue) {
    block(newValue)
  }
}
