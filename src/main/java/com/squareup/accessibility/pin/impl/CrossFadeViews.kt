package com.squareup.accessibility.pin.impl

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.sdk.reader.api.R
import com.squareup.util.VectorFriendly
import com.squareup.util.inflate

/**
 * Displays [androidx.annotation.DrawableRes]s all in the same place
 * on screen, so that views can be faded from one to the next.
 */
class CrossFadeViews(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(VectorFriendly.ensureContext(context), attrs) {

  /**
   * Set only by assemble; calling fade before assemble throws, because the lateinit is still
   * uninitialized.
   */
  private lateinit var frames: List<ImageView>

  fun assemble(
    @DrawableRes drawableIds: List<Int>
  ) {
    frames = drawableIds.map { id ->
      val showView = inflate<ViewGroup>(R.layout.tutorial_screen_image, this, true)

      val view = showView.findViewById<ImageView>(R.id.tutorial_screen_image_view_template)!!
      // Every inflated template carries the same id, so each frame gets a fresh one to keep the
      // frames distinct.
      view.id = generateViewId()
      view.setImageResource(id)
      // All frames start hidden; only fade makes one visible.
      view.alpha = 0f
      return@map view
    }
  }

  /**
   * Fade between pages. To fade from page 1 to page 2, call [fade]
   * with [frame] of 0 and [fadeBy] incrementing from 0 to 1.
   */
  fun fade(frame: Int, @FloatRange(from = 0.0, to = 1.0) fadeBy: Float) {
    check(frame <= frames.size)
    check(fadeBy >= 0 && fadeBy <= 1)

    // With fadeBy 0.25 on frame 0, frame 0 gets alpha 0.75 and frame 1 gets alpha 0.25.
    frames[frame].alpha = 1 - fadeBy
    // The last frame has no successor, so only its own alpha changes.
    if (frame < frames.size - 1) {
      frames[frame + 1].alpha = fadeBy
    }
  }
}
