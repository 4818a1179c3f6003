/*
 * Adds a notification model, configured by the caller's block, to the current model context.
 */
@file:JvmName("NotificationDrawableModelKt")

package com.squareup.mosaic.drawables

import com.squareup.mosaic.core.DrawableModelContext

/**
 * Displays a notification configured by [block].
 */
fun DrawableModelContext.notification(
  block: NotificationDrawableModel.() -> Unit
) {
  add(NotificationDrawableModel().apply(block))
}
