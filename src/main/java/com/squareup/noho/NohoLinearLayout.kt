package com.squareup.noho

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.squareup.mosaic.components.DividerEdge
import com.squareup.sdk.reader.api.R

/**
 * The Noho design system's LinearLayout: a LinearLayout styled by the given theme attribute, which
 * draws hairline dividers on the edges its children's [DividerLinearLayoutParams] name.
 */
open class NohoLinearLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  private val edgePainter = EdgePainter(
      this,
      resources.getDimensionPixelSize(R.dimen.noho_divider_hairline),
      ContextCompat.getColor(context, R.color.noho_divider_hairline)
  )

  override fun dispatchDraw(canvas: Canvas) {
    super.dispatchDraw(canvas)
    for (i in 0 until childCount) {
      val child = getChildAt(i)
      val params = child.layoutParams as? DividerLinearLayoutParams ?: continue
      if (child.visibility == GONE) continue
      edgePainter.edges = params.dividerEdges.value
      edgePainter.drawChildEdges(canvas, child)
    }
  }

  /** Layout params of a child with dividers along [dividerEdges]. */
  open class DividerLinearLayoutParams(
    width: Int,
    height: Int,
    val dividerEdges: DividerEdge
  ) : LinearLayout.LayoutParams(width, height)
}
