/*
 * Draws a view-sized rectangle filled with a diagonal gradient of three colours. Enabling or
 * disabling the view changes its opacity through the shared card-preview fade helper, with or
 * without animation.
 */
package com.squareup.balance.core.views.cardpreview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.squareup.sdk.reader.api.R
import com.squareup.util.createLinearGradientFromAngle

class SquareCardMagStripe @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  /**
   * The paint is built once, on first access, which is normally the first draw. Its gradient
   * therefore uses the view size at that moment and is not rebuilt if the size changes later.
   */
  private val magStripePaint: Paint by lazy(this::magStripePaintFactory)

  /**
   * The platform setter never animates, so it fades instantly.
   */
  override fun setEnabled(enabled: Boolean) {
    setEnabled(enabled, animate = false)
  }

  fun setEnabled(
    enabled: Boolean,
    animate: Boolean
  ) {
    // Skips the work when the state is unchanged, so no redundant fade is started. The fade starts
    // before super.setEnabled updates isEnabled.
    if (enabled == isEnabled) return
    fadeCardPreview(if (enabled) ENABLED_ALPHA else DISABLED_ALPHA, animate)
    super.setEnabled(enabled)
  }

  override fun onDraw(canvas: Canvas) {
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), magStripePaint)
  }

  private fun magStripePaintFactory(): Paint {
    return with(Paint()) {
      isAntiAlias = true
      // The gradient runs at 45 degrees across the view's current width and height. The centre
      // colour sits at 0.7433 of the way along, not at the midpoint.
      shader = createLinearGradientFromAngle(
          45.0, width, height,
          intArrayOf(
              fromResource(R.color.magstripe_start),
              fromResource(R.color.magstripe_center),
              fromResource(R.color.magstripe_end)
          ),
          floatArrayOf(0.0f, 0.7433f, 1.0f)
      )
      this
    }
  }

  @ColorInt private fun fromResource(@ColorRes id: Int) = resources.getColor(id)
}
