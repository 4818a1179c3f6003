/*
 * Draws two equal circles at the left and right edges, each with its own diagonal three-stop
 * gradient, and repaints their overlap in a flat colour. The view's width is derived from the
 * height it is given. Enabling or disabling changes opacity through the shared card-preview fade
 * helper.
 */
package com.squareup.balance.core.views.cardpreview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.squareup.sdk.reader.api.R
import com.squareup.util.createLinearGradientFromAngle
import kotlin.math.roundToInt

class SquareMasterCardLogo @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  /**
   * All three paints are created lazily on first draw. Their gradients are fixed to the size at
   * that time and are not rebuilt after a later resize.
   */
  private val leftCirclePaint: Paint by lazy(this::leftCirclePaintFactory)
  private val rightCirclePaint: Paint by lazy(this::rightCirclePaintFactory)
  private val centerIntersectPaint: Paint by lazy(this::centerIntersectPaintFactory)

  /**
   * Each circle's diameter equals the view height. The left circle is centred at (radius, radius)
   * and the right at (width - radius, radius).
   */
  private val radius: Float get() = height / 2f

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int
  ) {
    val h = MeasureSpec.getSize(heightMeasureSpec)
    // The width spec and measure mode are ignored; only the height's size is used. For example, a
    // height of 34 gives 1.6470588 × 34 ≈ 56.0, which rounds to a width of 56.
    val w = (WIDTH_SCALE * h).roundToInt()
    setMeasuredDimension(w, h)
  }

  override fun setEnabled(enabled: Boolean) {
    setEnabled(enabled, animate = false)
  }

  fun setEnabled(
    enabled: Boolean,
    animate: Boolean
  ) {
    // Returns early when the state is unchanged, so no redundant fade is started.
    if (enabled == isEnabled) return

    fadeCardPreview(if (enabled) ENABLED_ALPHA else DISABLED_ALPHA, animate)
    super.setEnabled(enabled)
  }

  /**
   * Order matters. The left circle is painted over the right one, and the overlap is drawn last so
   * its flat colour sits on top of both gradients.
   */
  override fun onDraw(canvas: Canvas) {
    drawRightCircle(canvas)
    drawLeftCircle(canvas)
    drawOverlap(canvas)
  }

  private fun drawOverlap(canvas: Canvas) {
    // Saving here and restoring below keeps the clip from affecting anything drawn after this
    // method.
    canvas.save()
    // Clipping to the left circle means that drawing the right circle only paints the region the
    // two circles share.
    canvas.clipPath(Path().apply { addCircle(radius, radius, radius, Path.Direction.CW) })
    canvas.drawCircle(width - radius, radius, radius, centerIntersectPaint)
    canvas.restore()
  }

  private fun drawLeftCircle(canvas: Canvas) {
    canvas.drawCircle(radius, radius, radius, leftCirclePaint)
  }

  private fun drawRightCircle(canvas: Canvas) {
    canvas.drawCircle(width - radius, radius, radius, rightCirclePaint)
  }

  private fun leftCirclePaintFactory(): Paint {
    return with(Paint()) {
      isAntiAlias = true
      shader = createLinearGradientFromAngle(
          45.0, width, height,
          intArrayOf(
              fromResource(R.color.master_card_left_circle_start),
              fromResource(R.color.master_card_left_circle_center),
              fromResource(R.color.master_card_left_circle_end)
          ),
          floatArrayOf(0.0f, 0.5f, 1.0f)
      )
      this
    }
  }

  private fun rightCirclePaintFactory(): Paint {
    return with(Paint()) {
      isAntiAlias = true
      shader = createLinearGradientFromAngle(
          45.0, width, height,
          intArrayOf(
              fromResource(R.color.master_card_right_circle_start),
              fromResource(R.color.master_card_right_circle_center),
              fromResource(R.color.master_card_right_circle_end)
          ),
          floatArrayOf(0.0f, 0.5f, 1.0f)
      )
      this
    }
  }

  private fun centerIntersectPaintFactory(): Paint {
    return with(Paint()) {
      isAntiAlias = true
      color = fromResource(R.color.master_card_intersection)
      this
    }
  }

  @ColorInt private fun fromResource(@ColorRes id: Int) = resources.getColor(id)

  private companion object {
    /**
     * Width of the logo relative to its height.
     */
    const val WIDTH_SCALE = 1.6470588f
  }
}
