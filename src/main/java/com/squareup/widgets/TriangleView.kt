/*
 * Draws a solid triangle with its base along the bottom edge and its apex at the top center, in a
 * color read from XML that defaults to white. The setter keeps the paint color in step with
 * triangleColor, so onDraw only rebuilds the path and draws it.
 */
package com.squareup.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.squareup.sdk.reader.api.R

class TriangleView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {
  private val path = Path()
  private val paint = Paint()

  var triangleColor = Color.WHITE
      set(value) {
        field = value
        paint.color = value
      }

  init {
    context.obtainStyledAttributes(attrs, R.styleable.TriangleView).apply {
      triangleColor = getColor(R.styleable.TriangleView_triangleColor, Color.WHITE)
      recycle()
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    path.apply {
      reset()
      moveTo(0f, height.toFloat())
      lineTo(width.toFloat(), height.toFloat())
      lineTo(width / 2f, 0f)
      close()
    }
    canvas.drawPath(path, paint)
  }
}
