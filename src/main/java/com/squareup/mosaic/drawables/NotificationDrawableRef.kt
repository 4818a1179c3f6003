/*
 * Renders a NotificationDrawableModel as a NotificationDrawable. The base drawable id and both
 * style values are used only when the drawable is first built, while the text is applied both then
 * and on each later bind. canUpdateTo keeps those two sets apart.
 */
package com.squareup.mosaic.drawables

import android.content.Context

import com.squareup.noho.NotificationDrawable

/**
 * A [DrawableRef] that can render a [NotificationDrawable].
 *
 * @see NotificationDrawableModel
 */
class NotificationDrawableRef(
  context: Context
) : DelayedDrawableViewRef<NotificationDrawableModel, NotificationDrawable>(context) {

  override fun createDrawable(
    context: Context,
    model: NotificationDrawableModel
  ): NotificationDrawable {
    // doBind calls only createDrawable on the first bind, so the text must also be applied here.
    return NotificationDrawable(
        context,
        model.baseDrawableId,
        model.defStyleAttr,
        model.defStyleRes
    ).also { drawable ->
      updateDrawable(drawable, model)
    }
  }

  override fun updateDrawable(
    drawable: NotificationDrawable,
    model: NotificationDrawableModel
  ) {
    drawable.text = model.text
  }

  override fun canUpdateTo(
    currentModel: NotificationDrawableModel,
    newModel: NotificationDrawableModel
  ): Boolean {
    // Only text may differ between models for an update, because the other three values are fixed
    // once the drawable exists.
    return currentModel.baseDrawableId == newModel.baseDrawableId &&
        currentModel.defStyleAttr == newModel.defStyleAttr &&
        currentModel.defStyleRes == newModel.defStyleRes
  }
}
