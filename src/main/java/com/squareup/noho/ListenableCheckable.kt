/*
 * A Checkable that holds one optional callback receiving itself and its new checked state.
 */
package com.squareup.noho

import android.widget.Checkable

interface ListenableCheckable<T> : Checkable {
  fun onCheckedChange(callback: (T, Boolean) -> Unit) {
    onCheckedChange = callback
  }

  var onCheckedChange: ((T, Boolean) -> Unit)?
}
