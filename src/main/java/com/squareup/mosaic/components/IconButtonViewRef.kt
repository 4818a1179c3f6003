/*
 * Binds an IconButtonUiModel to an AppCompatImageView styled with nohoIconButtonStyle. One
 * DrawableRef is kept across binds: it is rebound in place when it accepts the new drawable model,
 * and otherwise a fresh one is built and set on the view. Enabled state, content description and
 * click handler follow the new model on each bind.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.squareup.mosaic.core.DrawableRef
import com.squareup.mosaic.core.castAndBind
import com.squareup.mosaic.core.toDrawableRef
import com.squareup.mosaic.core.StandardViewRef
import com.squareup.sdk.reader.api.R

/**
 * A Noho-style icon button.
 */
internal class IconButtonViewRef(context: Context) :
  StandardViewRef<IconButtonUiModel<*>, ImageView>(context) {

  /**
   * Null until the first bind, which therefore always builds a new ref.
   */
  private var drawableRef: DrawableRef<*, *>? = null

  override fun createView(context: Context, model: IconButtonUiModel<*>): AppCompatImageView {
    return AppCompatImageView(context, null, R.attr.nohoIconButtonStyle)
  }

  override fun doBind(oldModel: IconButtonUiModel<*>?, newModel: IconButtonUiModel<*>) {
    super.doBind(oldModel, newModel)
    var drawableRef = this.drawableRef
    val context = androidView.context
    // Binding a model whose drawable was never set throws a NullPointerException here.
    val drawable = newModel.drawable!!
    // Reuse the current drawable ref when it accepts the new model, otherwise build a new one.
    if (drawableRef != null && drawableRef.canAccept(drawable)) {
      drawableRef.castAndBind(drawable)
    } else {
      val ref = drawable.toDrawableRef(context)
      drawableRef?.drawable
      androidView.setImageDrawable(ref.drawable)
      drawableRef = ref
    }
    this.drawableRef = drawableRef
    androidView.isEnabled = newModel.isEnabled
    // The tooltip is re-evaluated only when its model changed. On the first bind oldModel is null,
    // so any non-null tooltip is applied.
    if (oldModel?.tooltip != newModel.tooltip) {
      androidView.contentDescription = newModel.tooltip?.evaluate(androidView.context)
    }
    androidView.setOnClickDebouncedIfChanged(oldModel?.onClick, newModel.onClick)
  }
}
