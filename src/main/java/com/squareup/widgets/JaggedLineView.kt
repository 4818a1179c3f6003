/*
 * Fills and outlines one path with a zigzag edge of repeated triangles, in colors and a triangle
 * count read from XML, which default to white and ten. Each onDraw builds the path from the
 * current size, fills it, strokes it, paints over its top edge in the fill color, and resets it.
 */
package com.squareup.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.squareup.sdk.reader.api.R

class JaggedLineView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : View(context, attrs) {
  private val path = Path()
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

  @ColorInt
  var fillColor = Color.WHITE

  @ColorInt
  var borderColor = Color.WHITE

  var triangleCount = 10

  init {
    context.obtainStyledAttributes(attrs, R.styleable.JaggedLineView).apply {
      fillColor = getColor(R.styleable.JaggedLineView_fillColor, fillColor)
      borderColor = getColor(R.styleable.JaggedLineView_borderColor, borderColor)
      triangleCount = getInt(R.styleable.JaggedLineView_triangleCount, triangleCount)
      recycle()
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Draw the triangles.
    val triangleWidth = width / triangleCount
    val maxValue = height.toFloat()

    // Shadows the Int width as a Float, so the range on the next line uses this.width to get the
    // Int.
    val width = width.toFloat()
    path.moveTo(0f, 0f)
    path.lineTo(0f, maxValue)
    // Runs one step past the right edge. For a width of 105 and a step of 10, the range is 0 to
    // 115, which gives 0, 10, …, 110 and therefore 11 triangles.
    val progression = (0..(this.width + triangleWidth)).step(triangleWidth).map { it.toFloat() }
    progression.zipWithNext().forEach { (start, end) ->
      val middle = (start + end) / 2f
      path.lineTo(middle, 1f)
      path.lineTo(end, maxValue)
    }

    /**
     * Draw the diagonal line to round the end of the view, starting where it crosses the
     * vertical line `x = width - 1`.
     */
    val maxTriangleX = (triangleWidth * triangleCount).toFloat()
    // For width 105, height 30 and 10 triangles: maxTriangleX is 100, the slope is -30/15 = -2,
    // and diagStartY = -(100·-2 - 30) + (-2·105) = 20.
    val slope = (0 - maxValue) / (triangleWidth + width - maxTriangleX)
    val diagStartY = (maxTriangleX * slope - maxValue) * -1 + slope * width

    path.moveTo(width - 1, diagStartY)
    path.lineTo(width - 1, 0f)
    path.lineTo(0f, 0f)

    // With the WINDING fill type, overlapping parts of the path are filled rather than cut out.
    path.fillType = Path.FillType.WINDING

    paint.style = Paint.Style.FILL
    paint.color = fillColor
    canvas.drawPath(path, paint)

    paint.color = borderColor
    paint.style = Paint.Style.STROKE
    canvas.drawPath(path, paint)

    // Covers the stroked top edge with the fill color, which hides the border along the top.
    paint.color = fillColor
    canvas.drawLine(1f, 0f, width - 1, 0f, paint)
    // Resetting matters because onDraw builds the path again on every call; without it, the new
    // segments would be appended to the old ones.
    path.reset()
  }
}
