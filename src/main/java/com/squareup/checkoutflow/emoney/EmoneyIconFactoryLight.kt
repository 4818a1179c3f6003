/*
 * Builds a static, non-animated reader icon, themed with a dark style created fresh from the
 * context's resources on each call.
 */
package com.squareup.checkoutflow.emoney

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.squareup.sdk.reader.api.R

internal object EmoneyIconFactoryLight : EmoneyIconFactory {
  override fun create(context: Context): Drawable {
    // Throws IllegalStateException if the vector resource cannot be loaded.
    return checkNotNull(
        VectorDrawableCompat.create(
            context.resources,
            R.drawable.icon_r12_reader_no_icon_144,
            // Theme the icon with the Cardreader dark style
            context.resources.newTheme().apply { applyStyle(R.style.Cardreader_Dark, true) }
        )
    )
  }
}
