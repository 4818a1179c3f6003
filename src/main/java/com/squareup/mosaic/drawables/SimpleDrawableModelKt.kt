/*
 * Adds a model showing the drawable with the given resource id to the current context.
 */
@file:JvmName("SimpleDrawableModelKt")

package com.squareup.mosaic.drawables

import androidx.annotation.DrawableRes

import com.squareup.mosaic.core.DrawableModelContext

fun DrawableModelContext.resource(@DrawableRes drawableId: Int) {
  add(SimpleDrawableModel(drawableId))
}
