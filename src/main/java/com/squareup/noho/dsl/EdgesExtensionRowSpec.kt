/*
 * Holds one row type's divider settings: a fixed edges value or a position-and-item lambda, plus a
 * style for the divider padding. Padding is read from the style once, then cached.
 */
package com.squareup.noho.dsl

import android.content.Context
import android.graphics.Rect
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.squareup.sdk.reader.api.R

class EdgesExtensionRowSpec<S : Any> {
  var edges: Int = 0
  fun edges(block: (position: Int, item: S) -> Int) {
    edgesLambda = block
  }

  @Suppress("UNCHECKED_CAST")
  internal fun edgesFor(position: Int, item: Any) = edgesLambda(position, item as S)

  @AttrRes
  var defStyleAttr: Int = 0

  @StyleRes
  var defStyleRes: Int = 0

  // Can't enforce receiver through the type system, but this method should only be called on a
  // spec with an item type matching the current row.
  internal fun padding(
    context: Context,
    defaultPadding: Rect
  ): Rect {
    // Reads the style only when nothing is cached and a style is set. With both ids zero,
    // defaultPadding is returned each call and nothing is cached. The cache keeps the defaults
    // from the first call, so later, different defaults are ignored.
    if (this.padding == null && (defStyleAttr != 0 || defStyleRes != 0)) {
      val a = context.obtainStyledAttributes(
          null, R.styleable.NohoRecyclerEdgesRow, defStyleAttr, defStyleRes)
      try {
        this.padding = Rect(
            a.getDimensionPixelSize(R.styleable.NohoRecyclerEdgesRow_android_paddingLeft,
                defaultPadding.left),
            a.getDimensionPixelSize(
                R.styleable.NohoRecyclerEdgesRow_android_paddingTop, defaultPadding.top),
            a.getDimensionPixelSize(R.styleable.NohoRecyclerEdgesRow_android_paddingRight,
                defaultPadding.right),
            a.getDimensionPixelSize(R.styleable.NohoRecyclerEdgesRow_android_paddingBottom,
                defaultPadding.bottom)
        )
      } finally {
        a.recycle()
      }
    }

    return padding ?: defaultPadding
  }

  private var padding: Rect? = null

  /**
   * Reads edges at call time, so later assignments apply. Calling edges(block) replaces this
   * lambda, after which the field is ignored.
   */
  private var edgesLambda: (Int, S) -> Int = { _, _ -> edges }
}
