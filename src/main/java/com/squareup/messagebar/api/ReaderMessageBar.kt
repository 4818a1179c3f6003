package com.squareup.messagebar.api

import android.view.ViewGroup

/** The bar that shows card reader messages at the top of the main activity. */
interface ReaderMessageBar {
  /** Adds the bar's view to [parent]. */
  fun inflateInto(parent: ViewGroup)
}
