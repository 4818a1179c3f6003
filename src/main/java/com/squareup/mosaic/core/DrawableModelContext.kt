package com.squareup.mosaic.core

/**
 * Context which aggregates drawables defined within a drawable definition.
 */
interface DrawableModelContext {
  /**
   * Adds a [DrawableModel] to this context.
   */
  fun add(model: DrawableModel)
}
