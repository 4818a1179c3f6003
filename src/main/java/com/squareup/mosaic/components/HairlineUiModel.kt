/*
 * Holds the layout params and an orientation flag for a hairline divider, and renders through a
 * HairlineViewRef built from the given context.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.widget.ImageView

import com.squareup.mosaic.core.StandardUiModel
import com.squareup.mosaic.core.ViewRef

/**
 * A simple hairline model, either horizontal or vertical.
 */
public data class HairlineUiModel<P> internal constructor(
  override val params: P,
  var horizontal: Boolean = true
) : StandardUiModel<ImageView, P>() {
  override fun createViewRef(
    context: Context
  ): ViewRef<*, *> = HairlineViewRef(context)
}
