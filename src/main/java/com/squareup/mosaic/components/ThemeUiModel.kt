/*
 * Wraps exactly one child model so it is shown under the style themeId; the model is its own
 * builder context and accepts a single add, after which checkInitialized confirms that a child was
 * given.
 */
package com.squareup.mosaic.components

import android.content.Context
import androidx.annotation.StyleRes
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.UiModelContext
import com.squareup.mosaic.core.ViewRef

data class ThemeUiModel<P>(
  override val params: P,
  @StyleRes val themeId: Int = 0,
  @PublishedApi internal var innerModel: UiModel<P>? = null
) : UiModel<P>(), UiModelContext<P> {
  override fun createViewRef(context: Context): ViewRef<*, *> = ThemeViewRef(context)
  override fun add(model: UiModel<P>) {
    // A second add fails rather than silently replacing the first child.
    require(innerModel == null) {
      "Expected theme model to only have one inner model, but got $model."
    }
    innerModel = model
  }
  override fun createParams() = params

  @PublishedApi internal fun checkInitialized() {
    require(innerModel != null) {
      "Expected NightModel to get an inner model."
    }
  }
}
