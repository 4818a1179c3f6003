/*
 * Base for UI models: each carries params of type P and an id, and creates its own view ref.
 */
package com.squareup.mosaic.core

import android.content.Context

public abstract class UiModel<P> {
  public abstract val params: P

  public var id: Int = 0

  public inline fun <R> params(block: P.() -> R): R = block(params)

  public abstract fun createViewRef(context: Context): ViewRef<*, *>
}
