package com.squareup.mosaic.core

import android.view.View
import androidx.annotation.StyleRes

/**
 * Created with [V] android view and configured with [P] params.
 *
 * @param V is the superclass of the android views created for this model.
 * @param P is the params the view expects to find in its [UiModel].
 */
abstract class StandardUiModel<V : View, P> internal constructor() : UiModel<P>() {
  /**
   * StyleRes used as theme for the created view.
   */
  @StyleRes
  open val styleRes: Int = 0

  /**
   * A block to execute once the view has been created and each time it is bound to a new model.
   */
  internal var customBlock: (V.() -> Unit)? = null
  /**
   * A block to execute once the view has been created.
   */
  internal var customOnceBlock: (V.() -> Unit)? = null

  /**
   * Execute this [block] each time the view is bound to a new model (including the first one).
   */
  fun custom(
    block: V.() -> Unit
  ) {
    // Only the last block is kept, so calling custom again replaces the earlier block.
    this.customBlock = block
  }

  /**
   * Execute this [block] only when the view is created.
   */
  fun customOnce(
    block: V.() -> Unit
  ) {
    // Only the last block is kept, so calling customOnce again replaces the earlier block.
    this.customOnceBlock = block
  }
}
