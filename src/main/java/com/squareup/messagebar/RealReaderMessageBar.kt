package com.squareup.messagebar

import android.view.ViewGroup
import com.squareup.messagebar.api.ReaderMessageBar
import javax.inject.Inject

/** Adds a [ReaderMessageBarView] to the given parent. */
class RealReaderMessageBar @Inject constructor() : ReaderMessageBar {
  override fun inflateInto(parent: ViewGroup) {
    parent.addView(ReaderMessageBarView(parent.context, null))
  }
}
