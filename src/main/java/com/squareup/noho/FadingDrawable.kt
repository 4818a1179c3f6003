/*
 * Cross-fades from the current delegate to a new drawable. fadeTo records the target and the start
 * time. Each draw then paints the delegate and, on top, the target at an alpha that rises linearly
 * over the duration, invalidating until the fade completes and the target becomes the delegate.
 * The target is scaled to match the wrapper's height and centred on it.
 */
package com.squareup.noho

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock

internal class FadingDrawable(drawable: Drawable) : DrawableWrapper(drawable) {

  private var next: Drawable? = null
  private var fadeDuration: Int = 0
  private var startTimeMillis: Long = 0
  private var nextNeedsBounds = false

  fun fadeTo(
    next: Drawable,
    duration: Int = 200,
    bounds: Rect? = null
  ) {
    // With no explicit bounds, the target takes the delegate's bounds at the next draw.
    if (bounds == null) nextNeedsBounds = true else next.bounds = bounds
    this.next = next
    fadeDuration = duration
    startTimeMillis = SystemClock.uptimeMillis()
    invalidateSelf()
  }

  fun isAnimating(): Boolean = next != null

  override fun draw(canvas: Canvas) {
    super.draw(canvas)
    val next = next ?: return

    resetNextBoundsIfNeeded()
    // Elapsed time over duration, capped at 1: for example, 100 ms into a 200 ms fade gives 0.5.
    val fadeProgress =
      ((SystemClock.uptimeMillis() - startTimeMillis).toFloat() / fadeDuration).coerceAtMost(1f)
    // Scales by height only, so the target keeps its aspect ratio: a wrapper 100 px high and a
    // target 50 px high give a scale of 2.
    val scale = bounds.height().toFloat() / next.bounds.height()
    // With the wrapper at alpha 255 and progress 0.5, the target draws at 127.
    next.alpha = ((alpha * fadeProgress).toInt())
    val saveCount = canvas.save()
    // Moves the target's scaled centre onto the wrapper's centre.
    canvas.translate(
        bounds.exactCenterX() - next.bounds.exactCenterX() * scale,
        bounds.exactCenterY() - next.bounds.exactCenterY() * scale
    )
    canvas.scale(scale, scale)
    next.draw(canvas)
    canvas.restoreToCount(saveCount)
    if (fadeProgress >= 1) {
      // The finished target becomes the delegate through the observer, which gives it this wrapper
      // as callback.
      delegate = next
      this.next = null
    } else {
      invalidateSelf()
    }
  }

  private fun resetNextBoundsIfNeeded() {
    if (nextNeedsBounds) {
      next?.let {
        // Swapping delegate to the target and back runs the observer twice. That leaves the
        // target's callback cleared, the current delegate's callback set again, and the wrapper
        // invalidated.
        it.bounds = delegate.bounds
        val current = delegate
        delegate = it
        delegate = current
        nextNeedsBounds = false
      }
    }
  }

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    // After any resize, the target is given the delegate's new bounds at the next draw.
    nextNeedsBounds = true
  }

  override fun setColorFilter(cf: ColorFilter?) {
    super.setColorFilter(cf)
    next?.colorFilter = cf
  }
}
