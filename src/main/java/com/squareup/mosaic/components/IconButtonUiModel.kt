/*
 * Describes an icon button's drawable, tooltip, enabled state and click handler, which
 * IconButtonViewRef reads on every bind. Being a DrawableModelContext, drawable builder calls made
 * inside the DSL block arrive at add and set drawable.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.widget.ImageView

import com.squareup.mosaic.core.DrawableModel
import com.squareup.mosaic.core.DrawableModelContext
import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.ViewRef
import com.squareup.resources.TextModel

/**
 * A modifiable model for a Noho-style Icon Button.
 */
public data class IconButtonUiModel<P>(
  override val params: P,
  var drawable: DrawableModel? = null,
  var tooltip: TextModel<String>? = null,
  var isEnabled: Boolean = true,
  var onClick: (() -> Unit)? = null
) : StandardUiModel<ImageView, P>(), DrawableModelContext {

  override fun createViewRef(context: Context): ViewRef<*, *> {
    return IconButtonViewRef(context)
  }

  /**
   * Each call overwrites the previous value, so when several drawables are added, the last one
   * wins.
   */
  override fun add(model: DrawableModel) {
    drawable = model
  }
}
