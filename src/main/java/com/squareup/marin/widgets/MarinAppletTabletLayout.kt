package com.squareup.marin.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.squareup.sdk.reader.api.R
import com.squareup.util.isVisible

/**
 * Layout for the Marin tablet applet, with a master back stack showing on the left
 * and detail back stack showing on the right.  Width of the master side is given by
 * the `ratio` attribute, a fraction of the total width: {@link #MASTER_COLUMN_RELATIVE_WIDTH}
 * by default.  `dividerWidth` is the width in pixels of the separator between the
 * master and detail sides, and `dividerOffsetFromTop` moves its starting point downward
 * by that many pixels: both have sensible defaults.
 */
class MarinAppletTabletLayout(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {
  private val masterColumnRatio: Float

  private val dividerWidth: Int
  private val dividerOffsetFromTop: Int
  private val dividerPaint = Paint()

  private lateinit var masterView: View
  private lateinit var detailView: View

  init {
    val resources = resources

    val array = context.obtainStyledAttributes(attrs, R.styleable.MarinAppletTabletLayout)
    masterColumnRatio = array.getFloat(R.styleable.MarinAppletTabletLayout_ratio,
        MASTER_COLUMN_RELATIVE_WIDTH)
    dividerWidth = array.getDimensionPixelSize(R.styleable.MarinAppletTabletLayout_dividerWidth,
        resources.getDimensionPixelSize(R.dimen.marin_divider_width_1dp))
    dividerOffsetFromTop = array.getDimensionPixelSize(
        R.styleable.MarinAppletTabletLayout_dividerOffsetFromTop, 0)
    // The TypedArray must be recycled once every attribute has been read.
    array.recycle()

    dividerPaint.color = resources.getColor(R.color.marin_light_gray)
    // ViewGroups skip onDraw by default; without this the divider drawn in onDraw would never
    // appear.
    setWillNotDraw(false)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    // Expects the master at child index 0 and the detail at index 1; any further children are
    // never measured or laid out.
    masterView = getChildAt(0)
    detailView = getChildAt(1)
  }

  override fun onMeasure(widthMeasureSpec: Int,
      heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    val height = MeasureSpec.getSize(heightMeasureSpec)

    if (!masterView.isVisible()) {
      // No master pane visible, just use the full width
      detailView!!.measure(
          MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    } else {
      // Calculate the column size based on the ratio we were given, and then subtract
      // the divider thickness so things don't wrap because they're off by a couple
      // of pixels
      val masterPaneWidth = ((masterColumnRatio * width).toInt()) - dividerWidth

      masterView!!.measure(
          MeasureSpec.makeMeasureSpec(masterPaneWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

      // E.g. width 1000, ratio 0.3, divider 1: master 299, detail 700. Layout puts detail at 300,
      // so master, divider and detail tile the full 1000.
      val detailPaneWidth = ((1 - masterColumnRatio) * width).toInt()

      detailView!!.measure(
          MeasureSpec.makeMeasureSpec(detailPaneWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    // Spec sizes are taken regardless of mode, so this layout always fills whatever size the
    // parent offers.
    setMeasuredDimension(width, height)
  }

  override fun onLayout(changed: Boolean,
      l: Int,
      t: Int,
      r: Int,
      b: Int) {
    val width = this.measuredWidth
    val height = this.measuredHeight

    if (!masterView.isVisible()) {
      detailView!!.layout(0, 0, width, height)
    } else {
      val masterWidth = masterView!!.measuredWidth
      masterView!!.layout(0, 0, masterWidth, height)
      // The dividerWidth gap left here is what onDraw paints.
      detailView!!.layout(masterWidth + dividerWidth, 0, width, height)
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // The divider runs from dividerOffsetFromTop to the bottom, and only while the master is
    // visible.
    if (masterView.isVisible()) {
      canvas.drawRect(
          masterView!!.getWidth().toFloat(), dividerOffsetFromTop.toFloat(),
          (masterView!!.getWidth() + dividerWidth).toFloat(), this.height.toFloat(),
          dividerPaint)
    }
  }

  private companion object {
    const val MASTER_COLUMN_RELATIVE_WIDTH = 0.3f
  }
}
