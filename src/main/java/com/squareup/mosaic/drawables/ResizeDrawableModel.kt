/*
 * Holds the target size and one wrapped sub-model for resize. Because the model is itself a
 * DrawableModelContext, builder calls inside the resize block add their model here.
 */
package com.squareup.mosaic.drawables

import android.content.Context

import com.squareup.mosaic.core.DrawableModel
import com.squareup.mosaic.core.DrawableModelContext
import com.squareup.mosaic.core.DrawableRef
import com.squareup.resources.DimenModel

/**
 * @see resize
 */
data class ResizeDrawableModel @PublishedApi internal constructor(
  var size: DimenModel? = null,
  var width: DimenModel? = null,
  var height: DimenModel? = null,
  internal var subModel: DrawableModel? = null
) : DrawableModel(), DrawableModelContext {

  override fun createDrawableRef(context: Context): DrawableRef<*, *> {
    return ResizeDrawableViewRef(context)
  }

  /**
   * Each add replaces the previous sub-model, so only the last one added in the block is kept.
   */
  override fun add(model: DrawableModel) {
    subModel = model
  }

  /**
   * For example, with size 24dp, width unset and height 16dp, the width is 24dp. The check throws
   * when the value is read.
   */
  internal val effectiveWidth: DimenModel
    get() = (width ?: size) ?: throw IllegalArgumentException("Set width or size.")

  internal val effectiveHeight: DimenModel
    get() = (height ?: size) ?: throw IllegalArgumentException("Set height or size.")
}
