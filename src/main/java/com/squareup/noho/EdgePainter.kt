package com.squareup.noho

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * Draws lines of [edgeWidth] pixels in [color] along the chosen [edges] of [view] or of one of its
 * children. Edges are bit flags: 1 left, 2 top, 4 right, 8 bottom.
 */
class EdgePainter(
  private val view: View,
  var edgeWidth: Int,
  var color: Int
) {
  var edges: Int = 0

  private var insetLeft = 0
  private var insetRight = 0
  private val paint = Paint()

  fun addEdges(edges: Int) {
    this.edges = this.edges or edges
  }

  fun clearEdges() {
    edges = 0
  }

  /** Keeps the top and bottom lines [left] and [right] pixels in from the sides. */
  fun setHorizontalInsets(
    left: Int,
    right: Int
  ) {
    insetLeft = left
    insetRight = right
  }

  /** Draws the edges along the bounds of the view, in its own coordinates. */
  fun drawEdges(canvas: Canvas) {
    drawEdges(canvas, 0, 0, view.width, view.height)
  }

  /** Draws the edges along the bounds of [child], in the coordinates of its parent [view]. */
  fun drawChildEdges(
    canvas: Canvas,
    child: View
  ) {
    drawEdges(canvas, child.left, child.top, child.right, child.bottom)
  }

  private fun drawEdges(
    canvas: Canvas,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
  ) {
    if (edges == 0 || edgeWidth <= 0) return
    paint.color = color
    val w = edgeWidth.toFloat()
    if (edges and LEFT != 0) canvas.drawRect(left.toFloat(), top.toFloat(), left + w, bottom.toFloat(), paint)
    if (edges and TOP != 0) {
      canvas.drawRect((left + insetLeft).toFloat(), top.toFloat(), (right - insetRight).toFloat(), top + w, paint)
    }
    if (edges and RIGHT != 0) canvas.drawRect(right - w, top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    if (edges and BOTTOM != 0) {
      canvas.drawRect((left + insetLeft).toFloat(), bottom - w, (right - insetRight).toFloat(), bottom.toFloat(), paint)
    }
  }

  private companion object {
    const val LEFT = 1
    const val TOP = 2
    const val RIGHT = 4
    const val BOTTOM = 8
  }
}

/** Draws exactly [edges] from now on (bit flags, see [Edges]). */
fun EdgePainter.setEdges(edges: Int) {
  this.edges = edges
}
