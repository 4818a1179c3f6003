@file:JvmName("ThemeUiModelKt")

package com.squareup.mosaic.components

import androidx.annotation.StyleRes
import com.squareup.mosaic.core.UiModelContext

/**
 * Add to the receiver the model produced by [block] with a theme applied to it with [themeId].
 *
 * Example:
 *
 *     theme(R.style.MyAppTheme) {
 *       myView()
 *     }
 */
public inline fun <P> UiModelContext<P>.theme(@StyleRes themeId: Int, block: UiModelContext<P>.() -> Unit) {
  val model = ThemeUiModel(createParams(), themeId)
  block(model)
  // Runs after the block, so an empty theme block fails here and is never added to the receiver.
  model.checkInitialized()
  add(model)
}
