/*
 * Debounced click listener that casts the clicked view to NohoLabel, then runs action.
 */
package com.squareup.noho

import android.view.View
import com.squareup.debounce.DebouncedOnClickListener

private class ActionLinkClickListener(
  val action: () -> Unit
) : DebouncedOnClickListener() {
  override fun doClick(v: View) {
    (v as NohoLabel)
    action()
  }
}
