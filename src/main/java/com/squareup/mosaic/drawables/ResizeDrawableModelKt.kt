@file:JvmName("ResizeDrawableModelKt")

package com.squareup.mosaic.drawables

import com.squareup.mosaic.core.DrawableModelContext

/**
 * Scales the drawable added in [block] to the given [size], [width], or [height].
 *
 * [width] and [height] each fall back to [size] when not set, so either [size] or both [width]
 * and [height] must be set.
 */
fun DrawableModelContext.resize(block: ResizeDrawableModel.() -> Unit) {
  // Missing sizes are not checked here. They only throw once the drawable is created.
  add(ResizeDrawableModel().apply(block))
}
