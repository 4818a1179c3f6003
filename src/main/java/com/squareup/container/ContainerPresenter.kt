package com.squareup.container

import android.content.Context
import com.squareup.container.layer.ContainerLayer
import shadow.flow.History
import shadow.flow.Traversal
import shadow.flow.TraversalCallback
import shadow.flow.path.PathContext

private const val CURRENT_SCREEN_KEY = "CURRENT_SCREEN_KEY"

/** A [ContainerLayer] that never shows any [ContainerTreeKey]s. */
internal val NULL_LAYER = object : ContainerLayer {
  override fun findTopmostScreenToShow(history: History): ContainerTreeKey? = null

  override fun owns(key: ContainerTreeKey) = false

  override fun isShowing(): Boolean = false

  override fun cleanUp() {}

  override fun isDefault() = false

  override fun <T : Any?> `as`(type: Class<T>): T? = null

  override fun `is`(type: Class<*>) = false

  // Throws rather than returning null because `isShowing` is always false here.
  override fun getVisibleContext(): Context? = throw AssertionError(
      "Null layer is never visible."
  )

  // Completes the traversal at once so dispatch never stalls on a layer that shows nothing.
  override fun dispatchLayer(
    traversal: Traversal,
    callback: TraversalCallback,
    vararg preserve: PathContext
  ) = callback.onTraversalCompleted()
}
