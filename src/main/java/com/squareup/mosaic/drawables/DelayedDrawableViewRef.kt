package com.squareup.mosaic.drawables

import android.content.Context
import android.graphics.drawable.Drawable

import com.squareup.mosaic.core.DrawableModel
import com.squareup.mosaic.core.DrawableRef

/**
 * Base class for [DrawableRef]s whose [Drawable] is created lazily with an Android [Context]:
 *
 * ```
 * class ExampleDrawable(context: Context) : DelayedDrawableViewRef<ExampleModel, MyDrawable>(context)
 * {
 *   override fun createDrawable(context: Context, model: ExampleModel): MyDrawable {
 *     val drawable = MyDrawable(context)
 *     updateDrawable(drawable, model)
 *     return drawable
 *   }
 *
 *   override fun updateDrawable(drawable: MyDrawable, model: ExampleModel) {
 *     drawable.text = model.text
 *   }
 * }
 * ```
 */
abstract class DelayedDrawableViewRef<M : DrawableModel, D : Drawable>(
  val context: Context
) : DrawableRef<M, D>() {
  private var _drawable: D? = null
  /**
   * Reading this before the first doBind throws, because the drawable is only created on first
   * bind.
   */
  override val drawable get() = _drawable!!

  abstract fun createDrawable(context: Context, model: M): D
  abstract fun updateDrawable(drawable: D, model: M)

  /**
   * The first bind creates the drawable and later binds update it in place. Only createDrawable
   * runs on the first bind, so it must apply the model itself.
   */
  override fun doBind(model: M) {
    if (_drawable == null) {
      _drawable = createDrawable(context, model)
    } else {
      updateDrawable(drawable, model)
    }
  }
}
