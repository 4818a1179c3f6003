package com.squareup.mosaic.core

import android.content.Context

/**
 * Represents a [Drawable] that has its data set, and can be constructed.
 */
abstract class DrawableModel {
  abstract fun createDrawableRef(context: Context): DrawableRef<*, *>
}

/**
 * Creates an Android [Drawable] instance and bind it with the data in this [DrawableModel].
 */
fun <M : DrawableModel> M.toDrawableRef(context: Context): DrawableRef<M, *> {
  // This unchecked cast relies on createDrawableRef returning a ref for this model's type. The ref
  // is bound before it is returned.
  @Suppress("UNCHECKED_CAST")
  return (createDrawableRef(context) as DrawableRef<M, *>)
    .apply { bind(this@toDrawableRef) }
}
