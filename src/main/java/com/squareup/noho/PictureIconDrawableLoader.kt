/*
 * Loads the drawable with id drawableId from a context, throwing if getDrawable returns null.
 */
package com.squareup.noho

import android.content.Context
import android.graphics.drawable.Drawable

private class PictureIconDrawableLoader(
  private val drawableId: Int
) : (Context) -> Drawable {

  override fun invoke(context: Context) = context.getDrawable(drawableId)!!
}
