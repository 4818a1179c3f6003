/*
 * Debounced click listener that casts the clicked view to AppCompatImageView, then runs action.
 */
package com.squareup.noho

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.squareup.debounce.DebouncedOnClickListener

private class ActionIconClickListener(
  val action: () -> Unit
) : DebouncedOnClickListener() {
  override fun doClick(v: View) {
    (v as AppCompatImageView)
    action()
  }
}
