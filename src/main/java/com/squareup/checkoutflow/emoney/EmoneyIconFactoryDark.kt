/*
 * Builds an animated icon that starts at once and loops forever: the callback registered in create
 * restarts the drawable each time it ends, and the restart is posted to the injected main thread.
 */
package com.squareup.checkoutflow.emoney

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.squareup.sdk.reader.api.R
import com.squareup.thread.executor.MainThread
import javax.inject.Inject

internal class EmoneyIconFactoryDark @Inject constructor(
  private val mainThread: MainThread
) : EmoneyIconFactory {
  /**
   * See [AnimationCallbackLooper]
   */
  override fun create(context: Context): Drawable {
    // checkNotNull throws IllegalStateException if the animated drawable cannot be created from
    // the resource.
    return checkNotNull(
        AnimatedVectorDrawableCompat
            .create(context, R.drawable.icon_contactless_animated_border_336)
    )
        .apply {
          registerAnimationCallback(AnimationCallbackLooper())
          start()
        }
  }

  /**
   * Loops the animation by restarting the drawable on the main thread each time it ends.
   */
  private inner class AnimationCallbackLooper : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable) {
      super.onAnimationEnd(drawable)
      // The restart is posted instead of run inside the end callback; the cast relies on the
      // drawable passed back being the animated one.
      mainThread.post { (drawable as Animatable).start() }
    }
  }
}
