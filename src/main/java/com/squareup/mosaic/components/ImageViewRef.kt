/*
 * Binds an ImageUiModel to a plain ImageView, keeping one DrawableRef between binds so a
 * compatible drawable model updates in place.
 */
package com.squareup.mosaic.components

import android.content.Context
import android.widget.ImageView

import com.squareup.mosaic.core.DrawableRef
import com.squareup.mosaic.core.castAndBind
import com.squareup.mosaic.core.toDrawableRef
import com.squareup.mosaic.core.StandardViewRef

internal class ImageViewRef(context: Context) : StandardViewRef<ImageUiModel<*>, ImageView>(context) {

  /**
   * Null before the first bind, so the first doBind always takes the branch that builds a new ref.
   */
  private var drawableRef: DrawableRef<*, *>? = null

  override fun createView(context: Context, model: ImageUiModel<*>): ImageView = ImageView(context)

  override fun doBind(oldModel: ImageUiModel<*>?, newModel: ImageUiModel<*>) {
    super.doBind(oldModel, newModel)
    var drawableRef = this.drawableRef
    val context = androidView.context
    val drawable = newModel.drawable
    // Reuse the current drawable ref when it accepts the new model, otherwise build a new one.
    if (drawableRef != null && drawableRef.canAccept(drawable)) {
      drawableRef.castAndBind(drawable)
    } else {
      val ref = drawable.toDrawableRef(context)
      drawableRef?.drawable
      // Only a newly built ref has to be set on the view. A reused ref keeps the drawable the view
      // already shows.
      androidView.setImageDrawable(ref.drawable)
      drawableRef = ref
    }
    // Stored back so the next bind can test canAccept against it.
    this.drawableRef = drawableRef
  }
}
