/*
 * Describes a drawable loaded from one resource id and creates the SimpleDrawableRef that renders
 * it.
 */
package com.squareup.mosaic.drawables

import android.content.Context

import androidx.annotation.DrawableRes

import com.squareup.mosaic.core.DrawableModel
import com.squareup.mosaic.core.DrawableRef

data class SimpleDrawableModel @PublishedApi internal constructor(
  @DrawableRes var drawableId: Int = 0
) : DrawableModel() {
  /**
   * Returns a new ref, and its drawable is created later, on the first bind.
   */
  override fun createDrawableRef(context: Context): DrawableRef<*, *> {
    return SimpleDrawableRef(context)
  }
}
