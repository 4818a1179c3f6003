/*
 * Shared opacity levels and a fade helper that keep enabled and disabled card-preview views
 * consistent.
 */
package com.squareup.balance.core.views.cardpreview

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import kotlin.math.roundToLong

const val ENABLED_ALPHA = 1.0f

const val DISABLED_ALPHA = 0.4f

fun getCardPreviewAnimDuration(context: Context): Long {
  // The duration is 1.5 times the platform long animation time, rounded. For example, 500 ms
  // becomes 750 ms.
  return 1.5.times(context.resources.getInteger(android.R.integer.config_longAnimTime)).roundToLong()
}

fun View.fadeCardPreview(
  toAlpha: Float,
  animate: Boolean
) {
  // When animate is false the duration is 0, so the alpha is set at once through the same animator
  // path.
  animate()
      .alpha(toAlpha)
      .setInterpolator(DecelerateInterpolator())
      .setDuration(if (animate) getCardPreviewAnimDuration(context) else 0)
      .start()
}
