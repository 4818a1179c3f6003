/*
 * Draws up to three edge layers for a host view from the NohoEdges style attributes: an inner
 * shadow, a border and a focus line. Each layer is an EdgePainter built with a size, a color and
 * bit-flag edges. The host calls onDraw from its own drawing, and setBorderEdges replaces the
 * border's flags afterwards.
 */
package com.squareup.noho

import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.squareup.sdk.reader.api.R

/**
 * Encapsulates handling of focus / border / shadow edges.
 */
internal class NohoEdgeController(
  private val hostView: View,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0
) {
  private val focusPainter: EdgePainter
  private val borderPainter: EdgePainter
  private val shadowPainter: EdgePainter
  private val hideShadow: Boolean

  init {
    val attributes = hostView.context.obtainStyledAttributes(
        attrs, R.styleable.NohoEdges, defStyleAttr, defStyleRes
    )

    // Edges are passed to the painters as bit flags.
    val focusHeight = attributes.getDimensionPixelSize(R.styleable.NohoEdges_sqFocusHeight, 0)
    val focusColor = attributes.getColor(R.styleable.NohoEdges_sqFocusColor, 0)
    // Focus and shadow use fixed flags; only the border's edges come from attributes. Size and
    // color fall back to 0 when unset.
    focusPainter = EdgePainter(hostView, focusHeight, focusColor).apply {
      addEdges(8)
    }

    val borderWidth = attributes.getDimensionPixelSize(R.styleable.NohoEdges_sqEdgeWidth, 0)
    val borderColor = attributes.getColor(R.styleable.NohoEdges_sqEdgeColor, 0)
    val hiddenEdges = attributes.getInt(R.styleable.NohoEdges_sqHideBorder, 0)
    // All four edge flags, minus the hidden ones.
    val borderEdges = 0xf and hiddenEdges.inv()
    // Clears the hidden bits from 0xf: an sqHideBorder of 0 leaves 0xf, and 3 leaves 0xc. Bits
    // above the low four are dropped.
    borderPainter = EdgePainter(hostView, borderWidth, borderColor).apply {
      addEdges(borderEdges)
    }

    val shadowHeight = attributes.getDimensionPixelSize(R.styleable.NohoEdges_sqInnerShadowHeight, 0)
    val shadowColor = attributes.getColor(R.styleable.NohoEdges_sqInnerShadowColor, 0)
    shadowPainter = EdgePainter(hostView, shadowHeight, shadowColor).apply {
      addEdges(2)
    }
    hideShadow = attributes.getBoolean(R.styleable.NohoEdges_sqHideShadow, false)

    // Recycled only after every attribute has been read.
    attributes.recycle()
  }

  fun onDraw(canvas: Canvas) {
    // The order sets the layering: the shadow is drawn first, the border over it, and the focus
    // line last, on top.
    if (!hideShadow) shadowPainter.drawEdges(canvas)

    borderPainter.drawEdges(canvas)

    // hasFocus is also true when a descendant holds focus.
    if (hostView.hasFocus()) {
      focusPainter.drawEdges(canvas)
    }
  }

  fun setBorderEdges(edges: Int) {
    // Replaces the flags derived from attributes, including the effect of sqHideBorder; the value
    // is not masked to 0xf here.
    borderPainter.edges = edges
  }
}
