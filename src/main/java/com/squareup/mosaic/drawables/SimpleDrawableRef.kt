/*
 * Renders a SimpleDrawableModel by loading its resource with getCustomDrawable on the first bind.
 */
package com.squareup.mosaic.drawables

import android.content.Context
import android.graphics.drawable.Drawable

import com.squareup.noho.getCustomDrawable

class SimpleDrawableRef(
  context: Context
) : DelayedDrawableViewRef<SimpleDrawableModel, Drawable>(context) {

  override fun createDrawable(
    context: Context,
    model: SimpleDrawableModel
  ): Drawable {
    return context.getCustomDrawable(model.drawableId)
  }

  override fun canUpdateTo(
    currentModel: SimpleDrawableModel,
    newModel: SimpleDrawableModel
  ): Boolean {
    // An update is allowed only to the same id, so updateDrawable has nothing to change and keeps
    // the loaded drawable.
    return currentModel.drawableId == newModel.drawableId
  }

  override fun updateDrawable(
    drawable: Drawable,
    model: SimpleDrawableModel
  ) {
    // Nop
  }
}
