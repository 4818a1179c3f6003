package com.squareup.accessibility

import android.view.View

/** Accessibility helpers for views. */
object Accessibility {
  /** Has TalkBack (or another running accessibility service) speak [text] from [view]. */
  @JvmStatic
  fun announceForAccessibility(view: View, text: CharSequence) {
    view.announceForAccessibility(text)
  }
}
