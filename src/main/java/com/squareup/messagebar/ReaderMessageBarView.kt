package com.squareup.messagebar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The view of the reader message bar. */
class ReaderMessageBarView(
  context: Context,
  attrs: AttributeSet?
) : FrameLayout(context, attrs) {
  interface Component {
    fun inject(view: ReaderMessageBarView)
  }
}
