/*
 * Holds an image's layout params and the drawable model that ImageViewRef displays. As a
 * DrawableModelContext, it lets drawable builder calls inside the DSL block set that drawable
 * through add.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.widget.ImageView

import com.squareup.mosaic.core.DrawableModel
import com.squareup.mosaic.core.DrawableModelContext
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.ViewRef

public data class ImageUiModel<P>(
  override val params: P
) : StandardUiModel<ImageView, P>(), DrawableModelContext {

  private var _drawable: DrawableModel? = null

  /**
   * Reading before any drawable is set throws IllegalStateException from checkNotNull.
   */
  public var drawable: DrawableModel
    get() = checkNotNull(_drawable)
    set(value) {
      _drawable = value
    }

  override fun createViewRef(context: Context): ViewRef<*, *> = ImageViewRef(context)

  override fun add(model: DrawableModel) {
    drawable = model
  }
}
