package com.squareup.mosaic.drawables

import android.content.Context

import com.squareup.mosaic.core.DrawableRef
import com.squareup.mosaic.core.toDrawableRef
import com.squareup.noho.ResizeDrawable

/**
 * @see resize
 */
class ResizeDrawableViewRef(
  context: Context
) : DelayedDrawableViewRef<ResizeDrawableModel, ResizeDrawable>(context) {
  /**
   * Ref of the wrapped drawable, built from the model's sub model.
   */
  private lateinit var subDrawableRef: DrawableRef<*, *>

  override fun canUpdateTo(
    currentModel: ResizeDrawableModel,
    newModel: ResizeDrawableModel
  ): Boolean {
    // Any change, including to the sub model, needs a rebuild. The sub ref and both sizes are
    // fixed when the drawable is created.
    return currentModel == newModel
  }

  /**
   * Throws if the block added no drawable, because the sub model is then null.
   */
  override fun createDrawable(
    context: Context,
    model: ResizeDrawableModel
  ): ResizeDrawable {
    // Build the wrapped drawable from the sub model.
    subDrawableRef = model.subModel!!.toDrawableRef(context)

    // Sizes are resolved against the context once, so later changes to the model never reach this
    // drawable.
    return ResizeDrawable(
        subDrawableRef.drawable,
        model.effectiveWidth.toSize(context),
        model.effectiveHeight.toSize(context)
    )
  }

  override fun updateDrawable(
    drawable: ResizeDrawable,
    model: ResizeDrawableModel
  ) {
    // Nothing to update because of canUpdateTo.
  }
}
