package com.squareup.mosaic.components

import android.content.Context
import com.squareup.mosaic.core.UiModel
import com.squareup.mosaic.core.UiModelContext
import com.squareup.mosaic.core.ViewRef

/**
 * Type of instances vended by [nightMode].
 *
 * This UI model takes in a child model and creates an android view that is night mode themed
 * according to what is specified by nightMode block.
 *
 * @see [nightMode].
 */
public data class NightModeUiModel<P : Any>(
  override val params: P,
  @PublishedApi internal var innerModel: UiModel<P>? = null
) : UiModel<P>(), UiModelContext<P> {

  override fun createViewRef(context: Context): ViewRef<*, *> {
    return NightModeViewRef(context)
  }

  override fun add(model: UiModel<P>) {
    // Only one child is allowed; a second add fails instead of replacing the first.
    require(innerModel == null) { "Expected NightModel to only have one inner model, but got $model." }
    innerModel = model
  }

  /**
   * The child shares this model's params.
   */
  override fun createParams() = params

  /**
   * Run after the block, so a block that adds no child fails when the model is built, not at bind.
   */
  @PublishedApi internal fun checkInitialized() {
    require(innerModel != null) { "Expected NightModel to get an inner model." }
  }
}
